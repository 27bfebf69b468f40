/*
 * Interface joining DrawingContent and Content; RepeaterContent checks it when resolving key
 * paths.
 */
package com.fenvezo.sdk.bidding;

public interface RepeatableContent extends DrawingContent, Content {}
