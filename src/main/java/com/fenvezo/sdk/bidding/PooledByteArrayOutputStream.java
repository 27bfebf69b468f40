/*
 * ByteArrayOutputStream whose backing array is taken from a ByteArrayPool and handed back to the
 * pool on close.
 */
package com.fenvezo.sdk.bidding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The initial buffer is at least 256 bytes, whatever size is requested.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    private void ensureCapacity(int additional) {
        int neededCapacity = count + additional;
        if (neededCapacity > buf.length) {
            // Grow by requesting a larger buffer from the pool
            byte[] newBuffer = pool.getBuf(neededCapacity * 2);
            System.arraycopy(buf, 0, newBuffer, 0, count);
            pool.returnBuf(buf); // return old buffer to pool for reuse
            buf = newBuffer;
        }
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // Growing through the pool before super.write means the parent class finds enough room and
        // does not allocate its own array.
        ensureCapacity(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }
}
