/*
 * Result type of downloads. It builds on FenvezoError so that download results pass wherever SDK
 * errors are accepted.
 */
package com.fenvezo.sdk.union.downloader.utils;

import com.fenvezo.sdk.union.util.FenvezoError;

/**
 * A download's result: the no-argument form is success (isOk), the others carry a -300xx code.
 */
public class DownloadError extends FenvezoError {

    public DownloadError() {
        super();
    }

    public DownloadError(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
