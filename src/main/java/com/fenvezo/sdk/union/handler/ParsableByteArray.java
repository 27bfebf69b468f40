/*
 * Wraps a fixed byte array with a read cursor. Every read advances the cursor, and multi-byte
 * values are read most significant byte first. A parser calls setPosition to jump, then reads
 * forward.
 */
package com.fenvezo.sdk.union.handler;

/**
 * A byte array read from a moving position, big-endian.
 */
public final class ParsableByteArray {

    /**
     * Public so callers can fill the array directly before parsing.
     */
    public final byte[] data;
    /**
     * Starts at 0 and may equal data.length, meaning nothing is left to read.
     */
    private int position;

    public ParsableByteArray(int length) {
        this.data = new byte[length];
    }

    public int bytesLeft() {
        return data.length - position;
    }

    /**
     * Moves the read position; it must lie within the array.
     */
    public void setPosition(int position) {
        // data.length itself is accepted, so the cursor can be placed at the end.
        if (position < 0 || position > data.length) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + data.length);
        }
        this.position = position;
    }

    public int readUnsignedByte() {
        // Masking with 0xFF turns the signed byte into 0..255; byte -1 reads as 255.
        return data[position++] & 0xFF;
    }

    public int readInt() {
        // Four unsigned bytes are shifted into place, so 00 00 01 02 gives 258; a first byte of
        // 0x80 or more gives a negative int.
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        // The cursor moves only after the copy succeeds.
        position += length;
    }
}
