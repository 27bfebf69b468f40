/*
 * An IOException type for download failures, built from either a message or a cause.
 */
package com.fenvezo.sdk.union.download6;

import java.io.IOException;

/**
 * 下载相关异常。
 */
public final class DownloadException2 extends IOException {

    public DownloadException2(String message) {
        super(message);
    }

    public DownloadException2(Throwable cause) {
        super(cause);
    }
}
