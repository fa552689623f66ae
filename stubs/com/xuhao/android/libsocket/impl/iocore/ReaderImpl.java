/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): reads one
 * frame per read(): the protocol's header, then the body length it gives, and hands the frame on
 * as ACTION_READ_COMPLETE. A closed or broken stream ends in an UncheckedIOException.
 */
package com.xuhao.android.libsocket.impl.iocore;

import com.xuhao.android.common.basic.bean.OriginalData;
import com.xuhao.android.common.interfacies.IReaderProtocol;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;

import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;

public class ReaderImpl extends AbsReader {

    @Override
    public void read() {
        try {
            IReaderProtocol protocol = mOkOptions.getReaderProtocol();
            byte[] header = readFully(protocol.getHeaderLength());
            int bodyLength = protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN);
            if (bodyLength < 0 || bodyLength > mOkOptions.getReadPackageBytes()) {
                throw new IOException("bad body length " + bodyLength);
            }
            mStateSender.sendBroadcast(SocketActionAdapter.ACTION_READ_COMPLETE,
                    new OriginalData(header, readFully(bodyLength)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        int done = 0;
        while (done < length) {
            int n = mInputStream.read(bytes, done, length - done);
            if (n < 0) {
                throw new EOFException("stream closed by the server");
            }
            done += n;
        }
        return bytes;
    }
}
