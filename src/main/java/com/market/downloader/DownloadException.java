/*
 * Checked exception that carries a numeric code next to its message. Both constructors also pass
 * the message to Exception, so getMessage and getErrorMessage return the same text. The second
 * keeps the underlying Throwable as the cause for stack traces.
 */
package com.market.downloader;

/**
 * A download failure with its code: 902/903 connection or HTTP answer, 905 cancelled, 906 paused,
 * 909 file lost, 910 pended, 930 bad file state, 933 stopped with the task, 934 MD5 mismatch,
 * 940 not enough space, 941 no storage, 960 downloader not connected.
 */
public class DownloadException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public DownloadException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public DownloadException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
