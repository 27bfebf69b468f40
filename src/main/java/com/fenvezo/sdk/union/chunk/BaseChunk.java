/*
 * Abstract loadable chunk that stores a sequence index and derives the index of the chunk that
 * follows it. Subclasses say through isLoadCompleted whether loading has finished.
 */
package com.fenvezo.sdk.union.chunk;

import com.fenvezo.sdk.union.handler.Assertions;
import com.fenvezo.sdk.union.upstream.DataSource2;
import com.fenvezo.sdk.union.upstream.DataSpec;
import com.fenvezo.sdk.union.tools.exoplayer2.Format;

public abstract class BaseChunk extends Chunk {

    /**
     * The chunk index.
     */
    public final long chunkIndex;

    public BaseChunk(
            DataSource2 dataSource,
            DataSpec dataSpec,
            Format trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long chunkIndex) {
        // The chunk type passed up is always 1, whatever the subclass.
        super(
                dataSource,
                dataSpec,
                /* type= */ 1,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeUs,
                endTimeUs);
        // A null trackFormat is rejected only after the superclass constructor has already run
        // with it.
        Assertions.checkNotNull(trackFormat);
        this.chunkIndex = chunkIndex;
    }

    // -1 marks an unset index
    public long getNextChunkIndex() {
        // Index 7 gives 8; an unset index of -1 stays -1 rather than becoming 0.
        return chunkIndex != -1L ? (chunkIndex + 1) : -1L;
    }

    /**
     * Returns whether the chunk has been fully loaded.
     */
    public abstract boolean isLoadCompleted();

}
