/*
 * Exposes only the subscriber id; callers read nothing else from the record.
 */
package com.fenvezo.sdk.bidding;

/**
 * The subscriber record some vendor telephony builds return from a hidden getSubscriberInfo(int).
 */
interface SubscriberInfo {
    String getSubscriberId();
}
