package com.fenvezo.sdk.union.media2;

import com.fenvezo.sdk.union.handler.AdUtils;

public final class SampleRechunker {

    /**
     * Parallel arrays holding one entry per rechunked interval.
     */
    public static final class SampleTable {
        public final long[] offsets;
        public final int[] sizes;
        public final int maximumSize;
        public final long[] timestamps;
        public final int[] flags;
        public final long duration;

        private SampleTable(
                long[] offsets,
                int[] sizes,
                int maximumSize,
                long[] timestamps,
                int[] flags,
                long duration) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maximumSize = maximumSize;
            this.timestamps = timestamps;
            this.flags = flags;
            this.duration = duration;
        }
    }

    /**
     * Rechunks the given sample data into chunks of at most {@code MAX_SAMPLE_BATCH_SIZE} bytes.
     *
     * @param fixedSampleSize The sample size for all samples in the original chunking.
     * @param chunkOffsets Chunk offsets in the original chunking.
     * @param chunkSampleCounts Number of samples in each chunk for the original chunking.
     * @param sampleDurationUs The sample duration.
     * @return A table of samples for the data rechunked per the sample batch size limit.
     */
    public static SampleTable rechunk(int fixedSampleSize, long[] chunkOffsets,
                                      int[] chunkSampleCounts, long sampleDurationUs) {
        final int MAX_SAMPLE_BATCH_SIZE = 8192;
        // fixedSampleSize must be between 1 and 8192. Zero throws on this division, and values
        // above 8192 make maxSampleCount zero. With 2-byte samples, a batch holds 4096 samples.
        int maxSampleCount = MAX_SAMPLE_BATCH_SIZE / fixedSampleSize;
        int maximumSize = 0;

        int sampleIndex = 0;
        int intervalCount = 0;
        // Counting intervals first sizes the arrays exactly for the fill loop below.
        for (int chunkSampleCount : chunkSampleCounts) {
            intervalCount += AdUtils.ceilDivide(chunkSampleCount, maxSampleCount);
        }
        long[] offsets = new long[intervalCount];
        int[] sizes = new int[intervalCount];
        long[] timestamps = new long[intervalCount];
        int[] flags = new int[intervalCount];

        int intervalIndex = 0;
        for (int i = 0; i < chunkSampleCounts.length; i++) {
            int chunkSampleCount = chunkSampleCounts[i];
            // chunkOffsets needs at least as many entries as chunkSampleCounts.
            long offset = chunkOffsets[i];
            while (chunkSampleCount > 0) {
                int batchSampleCount = Math.min(maxSampleCount, chunkSampleCount);

                offsets[intervalIndex] = offset;

                sizes[intervalIndex] = fixedSampleSize * batchSampleCount;
                maximumSize = Math.max(maximumSize, sizes[intervalIndex]);

                // sampleIndex runs across all chunks, so timestamps never reset per chunk. With 20
                // µs samples, the batch after 4096 samples starts at 81920.
                timestamps[intervalIndex] = sampleIndex * sampleDurationUs;
                flags[intervalIndex] = 1;

                // Batches within a chunk are contiguous, so the next one begins right after this
                // one's bytes.
                offset += sizes[intervalIndex];
                sampleIndex += batchSampleCount;
                chunkSampleCount -= batchSampleCount;
                intervalIndex++;
            }
        }

        long duration = sampleDurationUs * sampleIndex;

        return new SampleTable(offsets, sizes, maximumSize, timestamps, flags, duration);
    }
}
