/*
 * A plain enum of three choices, with no fields or behavior of its own.
 */
package com.fenvezo.sdk.bidding.constant;

/**
 * When a video ad starts playing by itself.
 */
public enum VideoAutoPlayPolicy {
    ALWAYS,
    WIFI,
    NEVER
}
