package com.fenvezo.sdk.bidding.report;

/**
 * 队列满时的数据丢弃策略
 */
public enum DiscardPolicy {
    /**
     * 不插入新队列,抛弃新对象
     */
    DISCARD_NEW,
    /**
     * 插入新队列头部,丢弃队尾旧对象(将失败重试去除）
     */
    DISCARD_OLD
}
