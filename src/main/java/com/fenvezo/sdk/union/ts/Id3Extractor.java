/*
 * Reads a raw stream as an Extractor by handing fixed-size chunks to an Id3Reader. sniff first
 * skips any leading ID3 tags, then accepts the stream only if it finds four AC-3 sync frames in a
 * row within 8 KiB of the tags' end. init sets up the reader's track and a seek map. read then
 * feeds input until the end of the stream, and seek clears packetStarted so the next read marks a
 * new packet start.
 */
package com.fenvezo.sdk.union.ts;

import com.fenvezo.sdk.union.audio.Ac3Util;
import com.fenvezo.sdk.union.extractor.Extractor;
import com.fenvezo.sdk.union.extractor.ExtractorInput;
import com.fenvezo.sdk.union.extractor.ExtractorOutput;
import com.fenvezo.sdk.union.extractor.ExtractorsFactory;
import com.fenvezo.sdk.union.extractor.PositionHolder;
import com.fenvezo.sdk.union.extractor.seek.ConstantSeekMap;
import com.fenvezo.sdk.union.handler.AdUtils;
import com.fenvezo.sdk.union.handler.ParsableByteArray;

import java.io.IOException;

public final class Id3Extractor implements Extractor {

    public static final ExtractorsFactory FACTORY =
            () -> new Extractor[]{new Id3Extractor()};

    /**
     * The three characters of "ID3" packed into one int, compared against the first 24 bits of
     * each peeked header.
     */
    public static final int ID3_CODE = AdUtils.getIntegerCodeForString("ID3");

    public final Id3Reader id3Reader;
    public final ParsableByteArray buffer;
    public final long timeUs;

    public boolean packetStarted;

    /**
     * Creates a new instance.
     */
    public Id3Extractor() {
        // Falls back to the same sentinel timestamp that init passes to the seek map.
        this(-9223372036854775807L);
    }

    /**
     * Creates a new instance that uses the provided {@code firstSampleTimestampUs} as the first
     * sample timestamp.
     *
     * @param firstSampleTimestampUs The first sample timestamp.
     */
    public Id3Extractor(long firstSampleTimestampUs) {
        timeUs = firstSampleTimestampUs;
        id3Reader = new Id3Reader();
        // read uses this same fixed chunk size, and each read overwrites the buffer from position
        // 0.
        buffer = new ParsableByteArray(2786);
    }

    // Extractor implementation.

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        // 10-byte ID3 header
        ParsableByteArray scratch = new ParsableByteArray(10);
        int startPosition = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 10);
            scratch.setPosition(0);
            // Each ID3 tag header begins with these three bytes. On anything else, the chain of
            // tags has ended.
            if (scratch.readUnsignedInt24() != ID3_CODE) {
                break;
            }
            scratch.skipBytes(3); // major_version, minor_version, flags
            int framesLength = scratch.readSynchSafeInt();
            // A tag with 1000 frame bytes moves the start to 1010, counting the 10-byte header.
            // Chained tags add up.
            startPosition += 10 + framesLength;
            input.advancePeekPosition(framesLength);
        }
        // Rewinds the peek so that the 10 bytes peeked for the failed ID3 check are examined again
        // from startPosition.
        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);
        // Check valid AC3 frames exist.
        int headerPosition = startPosition;
        int validFramesCount = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 6);
            scratch.setPosition(0);
            // Not a sync word: slide the search forward one byte and require four fresh
            // consecutive frames.
            if (scratch.readUnsignedShort() != 0x0B77) {
                input.resetPeekPosition();
                headerPosition++;
                // Gives up once the search has moved 8 KiB past the end of the tags.
                if (headerPosition - startPosition >= 8 * 1024) {
                    return false;
                }
                input.advancePeekPosition(headerPosition);
                validFramesCount = 0;
            } else {
                validFramesCount++;
                if (validFramesCount >= 4) {
                    return true;
                }
                int frameSize = Ac3Util.parseAc3SyncframeSize(scratch.data);
                if (frameSize == -1) {
                    return false;
                }
                // Six header bytes were already peeked, so skipping frameSize minus 6 lands on the
                // start of the next frame.
                input.advancePeekPosition(frameSize - 6);
            }
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        id3Reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        output.endTracks();
        output.seekMap(new ConstantSeekMap(-9223372036854775807L));
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedException {
        // Reads at most one buffer's worth. A shorter read is fine, because the limit is set to
        // what arrived.
        int bytesRead = input.read(buffer.data, 0, 2786);
        // End of input.
        if (bytesRead == -1) {
            return -1;
        }
        buffer.setPosition(0);
        buffer.setLimit(bytesRead);

        if (!packetStarted) {
            // Mark the start of the first packet.
            id3Reader.packetStarted(timeUs, 4);
            packetStarted = true;
        }
        id3Reader.consume(buffer);
        return 0;
    }

    @Override
    public void seek(long position, long timeUs) {
        // The position and time arguments are ignored; only the packet flag and the reader state
        // are reset.
        packetStarted = false;
        id3Reader.seek();
    }

    @Override
    public void release() {
        // Do nothing.
    }
}
