/*
 * Builds 64-bit ids from a time value, a worker value and a counter. nextId runs under a
 * class-level lock, so within one process no two calls get the same time and sequence pair.
 * sessionId and guid both produce a fresh id written in decimal.
 */
package com.obtezo.market.utils

/**
 * Unique ids in the snowflake layout: 41 bits of milliseconds since 2020-01-01, 10 bits of
 * worker (from the process id) and a 12-bit sequence within the millisecond.
 */
class SnowFlakeUtil private constructor() {
    companion object {
        private const val EPOCH = 1577836800000L
        private const val SEQUENCE_BITS = 12
        private const val WORKER_BITS = 10
        private const val SEQUENCE_MASK = (1L shl SEQUENCE_BITS) - 1
        /**
         * Keeps only the low 10 bits of the pid: pid 5000 gives 5000 & 1023 = 904.
         */
        private val workerId = (android.os.Process.myPid().toLong()) and ((1L shl WORKER_BITS) - 1)
        private var lastTimestamp = -1L
        private var sequence = 0L

        @JvmStatic
        @Synchronized
        fun nextId(): Long {
            var now = System.currentTimeMillis()
            // If the clock steps back, the time is held at the last millisecond used, so ids never
            // decrease.
            if (now < lastTimestamp) now = lastTimestamp
            if (now == lastTimestamp) {
                // Within one millisecond the sequence counts from 0 to 4095, and the mask wraps
                // 4096 back to 0.
                sequence = (sequence + 1) and SEQUENCE_MASK
                if (sequence == 0L) {
                    // Once this millisecond has used all 4096 sequence values, the loop busy-waits
                    // for the clock to reach the next one.
                    while (now <= lastTimestamp) now = System.currentTimeMillis()
                }
            } else {
                sequence = 0L
            }
            lastTimestamp = now
            // The time fills the bits above 22, the worker bits 12 to 21 and the sequence bits 0
            // to 11. At 5 ms after EPOCH with worker 3 and sequence 7, the id is (5 << 22) | (3 <<
            // 12) | 7 = 20971520 + 12288 + 7 = 20983815.
            return ((now - EPOCH) shl (WORKER_BITS + SEQUENCE_BITS)) or
                (workerId shl SEQUENCE_BITS) or sequence
        }

        /** A new trace id for a request chain (each read gives a new id). */
        @JvmStatic
        val sessionId: String
            get() = nextId().toString()

        /** A new device guid; DeviceInfoCache keeps the first one. */
        @JvmStatic
        val guid: String
            get() = nextId().toString()
    }
}
