/*
 * Adds an error event to the interaction callbacks; AdStats implements it and registers itself
 * with its adapter.
 */
package com.fenvezo.sdk.bidding;

/**
 * Events a shown splash or banner adapter reports to its ad item.
 */
public interface ActionCallback extends AdInteractionCallback {
    void callAdError(int code, String msg);
}
