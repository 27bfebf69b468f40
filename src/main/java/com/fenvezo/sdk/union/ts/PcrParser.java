/*
 * Static helpers for transport-stream packets. One finds the next 0x47 sync byte; the other pulls
 * the 33-bit PCR base out of a packet with a given PID. Any packet that fails a check yields the
 * same sentinel value instead of a clock value.
 */
package com.fenvezo.sdk.union.ts;

import com.fenvezo.sdk.union.handler.ParsableByteArray;

public final class PcrParser {

    public static int findSyncBytePosition(byte[] data, int startOffset, int endOffset) {
        int searchPosition = startOffset;
        // 0x47 is the sync byte
        while (searchPosition < endOffset && data[searchPosition] != 0x47) {
            searchPosition++;
        }
        // Returns endOffset when no sync byte lies in the range.
        return searchPosition;
    }

    public static long readPcrFromPacket(ParsableByteArray pesBuffer, int position, int pcrPid) {
        pesBuffer.setPosition(position);
        // Needs at least the 4-byte header plus the adaptation field length byte.
        if(pesBuffer.bytesLeft() < 5){
            return -9223372036854775807L;
        }
        int tsPacketHeader = pesBuffer.readInt();
        if ((tsPacketHeader & 0x800000) != 0) { // transport_error_indicator
            // There are uncorrectable errors in this packet.
            return -9223372036854775807L;
        }
        // Bits 8 to 20 of the header hold the 13-bit PID. Packets for other PIDs are skipped.
        if (((tsPacketHeader & 0x1FFF00) >> 8) != pcrPid) {
            return -9223372036854775807L;
        }
        boolean adaptationFieldExists = (tsPacketHeader & 0x20) != 0;
        // The length byte is read only if an adaptation field exists. It must cover the flags byte
        // and 6 PCR bytes, so it has to be at least 7.
        if (!adaptationFieldExists || pesBuffer.readUnsignedByte() < 7 || pesBuffer.bytesLeft() < 7) {
            return -9223372036854775807L;
        }
        int flags = pesBuffer.readUnsignedByte();
        // Bit 0x10 in the adaptation flags marks that a PCR follows.
        boolean pcrFlagSet = (flags & 0x10) == 0x10;
        if (pcrFlagSet) {
            byte[] pcrBytes = new byte[6];
            pesBuffer.readBytes(pcrBytes, 0, pcrBytes.length);
            return readPcrBase(pcrBytes);
        }
        return -9223372036854775807L;
    }

    public static long readPcrBase(byte[] pcrBytes) {
        // Takes 33 bits: four full bytes, then the top bit of the fifth. For example, bytes 00 00
        // 00 01 80 give (1 << 1) | 1 = 3. The sixth byte is ignored.
        return ((pcrBytes[0] & 0xFFL) << 25)
                | ((pcrBytes[1] & 0xFFL) << 17)
                | ((pcrBytes[2] & 0xFFL) << 9)
                | ((pcrBytes[3] & 0xFFL) << 1)
                | ((pcrBytes[4] & 0xFFL) >> 7);
    }
}
