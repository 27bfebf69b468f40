/*
 * A plain enum of three choices, with no fields or behavior.
 */
package com.fenvezo.sdk.bidding.constant;

/**
 * When a download ad asks the user before downloading: always, never, or only on mobile data.
 */
public enum DownloadConfirmPolicy {
    ALWAYS,
    NEVER,
    MOBILE
}
