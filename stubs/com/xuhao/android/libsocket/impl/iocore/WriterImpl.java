/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): writes the
 * queued messages in chunks of the write package size; write() blocks for the next message and
 * returns false once closed. A broken stream ends in an UncheckedIOException.
 */
package com.xuhao.android.libsocket.impl.iocore;

import com.xuhao.android.common.interfacies.IIOCoreOptions;
import com.xuhao.android.common.interfacies.client.io.IWriter;
import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.common.interfacies.dispatcher.IStateSender;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.LinkedBlockingQueue;

public class WriterImpl implements IWriter<IIOCoreOptions> {
    private static final ISendable CLOSE = () -> new byte[0];

    private final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
    private IIOCoreOptions options;
    private OutputStream outputStream;
    private IStateSender stateSender;

    @Override
    public void setOption(IIOCoreOptions okOptions) {
        options = okOptions;
    }

    @Override
    public void initialize(OutputStream outputStream, IStateSender stateSender) {
        this.outputStream = outputStream;
        this.stateSender = stateSender;
    }

    @Override
    public void offer(ISendable sendable) {
        queue.offer(sendable);
    }

    @Override
    public boolean write() {
        ISendable sendable;
        try {
            sendable = queue.take();
        } catch (InterruptedException e) {
            return false;
        }
        if (sendable == CLOSE) {
            return false;
        }
        byte[] bytes = sendable.parse();
        int chunk = Math.max(1, options.getWritePackageBytes());
        try {
            for (int off = 0; off < bytes.length; off += chunk) {
                outputStream.write(bytes, off, Math.min(chunk, bytes.length - off));
            }
            outputStream.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stateSender.sendBroadcast(sendable instanceof IPulseSendable
                ? SocketActionAdapter.ACTION_PULSE_REQUEST : SocketActionAdapter.ACTION_WRITE_COMPLETE, sendable);
        return true;
    }

    @Override
    public void close() {
        queue.clear();
        queue.offer(CLOSE);
    }
}
