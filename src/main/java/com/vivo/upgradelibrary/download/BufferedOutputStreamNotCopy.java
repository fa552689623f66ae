/*
 * Buffers bytes on their way to an underlying stream. readFromInputStream reads straight into the
 * internal buffer, so the data is never copied from a caller's array. Pending bytes reach the
 * wrapped stream only through flushBuffer, which also adds them to a running total.
 */
package com.vivo.upgradelibrary.download;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BufferedOutputStreamNotCopy extends FilterOutputStream {

    protected byte buf[];

    protected int count;

    public static final int SD_FAILED = -100;

    public static final String TAG = "BufferedOutputStreamNotCopy";

    protected long flushed_bytes = 0;
    
    private int PAGE_SIZE = 0x1000;

    /**
     * A size that is not a multiple of 4096 is rounded up: 5000 gives (5000/4096+1)*4096 = 8192.
     */
    public BufferedOutputStreamNotCopy(OutputStream out, int size) {
        super(out);
        if (size <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        if(size % PAGE_SIZE != 0){
            size = (size / PAGE_SIZE + 1) * PAGE_SIZE; 
        }
        buf = new byte[size];
        LogPrinter.print(TAG + " buffer size:" + size);
    }

    public BufferedOutputStreamNotCopy(OutputStream out) {
        this(out, 8192);
    }
    
    private void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buf, 0, count);
            flushed_bytes += count;
            count = 0;
        }
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    /**
     * A request larger than the buffer is rejected. If the bytes would not fit after count,
     * pending data is flushed first. For example, with an 8192 buffer, count 6000 and bytes 4096,
     * the 6000 pending bytes are written out and the read starts at offset 0. At end of stream the
     * read returns -1 or 0, pending data is flushed without calling out.flush, and that value is
     * returned.
     */
    public int readFromInputStream(InputStream in, int bytes) throws IOException {
        if (bytes > buf.length) {
            throw new IOException("Are you joking me? Read too much, buffer not enough");
        }
        if (count + bytes > buf.length) {
            flushBuffer();
        }
        int readed = in.read(buf, count, bytes);
        if (readed <= 0) {
            flushBuffer();
            LogPrinter.print(TAG, ">>final flushed", "download success");
        }
        if (readed > 0) {
            count = count + readed;
        }
        return readed;
    }

    /**
     * Counts bytes handed to the wrapped stream, not bytes still waiting in buf.
     */
    public long getFlushedBytesNum() {
        return flushed_bytes;
    }

    /**
     * 将输入参数向上圆整到PAGE_SIZE的整数倍。
     * 
     * @param x 待圆整的参数。
     * @return 不小于输入参数的最小的PAGE_SIZE整数倍。
     */
    private int roundUpToPageSize(int x) {
        return (x + PAGE_SIZE - 1) & ~(PAGE_SIZE - 1);
    }
}
