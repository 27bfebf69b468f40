/*
 * Capacity 1000; a producer that used put instead of offer would block once the queue is full.
 */
package com.fenvezo.sdk.bidding;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The bounded queue between the reporters and the batch sender; offer fails when it is full.
 */
class BlockingMessageQueue<E> extends LinkedBlockingQueue<E> {
    BlockingMessageQueue() {
        super(1000);
    }
}
