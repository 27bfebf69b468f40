/*
 * A single callback with no arguments, so the implementer must keep the download's details itself.
 */
package com.obtezo.market.listener;

/** Called once the teenager-mode password was entered, so the held-back download can start. */
public interface OnTeenagerContinueDownloadListener {
    void onTeenagerContinueDownload();
}
