/*
 * Wraps a bounded LinkedBlockingQueue of OwnEvent so producers add events without blocking, while
 * one consumer drains them with take or a timed poll. When the queue is full, the OverflowPolicy
 * decides whether the incoming event or the oldest waiting one is dropped.
 */
package com.fenvezo.sdk.union.track;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EventQueue {
    public static enum OverflowPolicy{
        DISCARD_NEW,   //丢弃新事件
        DISCARD_OLD
    }


    public final int capacity;
    public final BlockingQueue<OwnEvent> queue;
    public final OverflowPolicy overflowPolicy;


    /**
     * The no-argument form gives 200 slots with DISCARD_OLD; the capacity is fixed once the queue
     * is built.
     */
    public EventQueue(){
        this(200, OverflowPolicy.DISCARD_OLD);
    }
    public EventQueue(int capacity){
        this(capacity, OverflowPolicy.DISCARD_OLD);
    }

    public EventQueue(int capacity, OverflowPolicy overflowPolicy){
        this.capacity = capacity;
        this.overflowPolicy = overflowPolicy;
        queue = new LinkedBlockingQueue<>(capacity);
    }

    public boolean offer(OwnEvent event){
        if (overflowPolicy == OverflowPolicy.DISCARD_NEW) { //丢弃新事件
            return queue.offer(event);
        } else {//丢弃旧事件
            // Locking on the queue makes the full check, the eviction and the insert one step
            // among DISCARD_OLD callers, so two producers cannot both evict for the same free
            // slot.
            synchronized (queue) {
                if (queue.remainingCapacity() == 0) {
                    queue.poll();  //获取并移除此队列的头，如果此队列为空，则返回 null
                }
                return queue.offer(event);
            }
        }
    }

    public OwnEvent take() throws InterruptedException { //获取并移除此队列的头部，在元素变得可用之前一直等待（如果有必要）
        return queue.take();
    }

    public OwnEvent poll(long timeout, TimeUnit unit) throws InterruptedException {
        return queue.poll(timeout, unit);
    }

    public int size(){
        return queue.size();
    }

}
