/*
 * A sample stream that is always ready and never fails or skips. Every read sets flag 4 on the
 * buffer and returns -4.
 */
package com.fenvezo.sdk.union.source;

import com.fenvezo.sdk.union.player.FormatHolder;
import com.fenvezo.sdk.union.decoder.DecoderInputBuffer;

public final class EmptySampleStream implements SampleStream{




    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void maybeThrowError() {

    }

    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
        // Nothing changes between calls, so every read gives the same result.
        buffer.setFlags(4);
        return -4;
    }

    @Override
    public int skipData(long positionUs) {
        return 0;
    }
}
