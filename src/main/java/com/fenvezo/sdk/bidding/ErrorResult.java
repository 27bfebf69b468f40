/*
 * An error code paired with a message. OK has code 0, and the single-argument constructor fixes
 * the code at -1.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 错误码
 */
public class ErrorResult {
    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 错误描述信息
     */
    private String errorMsg;

    public ErrorResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: new ErrorResult(5, "x") prints "errorCode=5, errorMsg=x".
        return String.format("errorCode=%s, errorMsg=%s", errorCode, errorMsg);
    }

    public static final ErrorResult OK = new ErrorResult(0, "OK");

    public ErrorResult(String msg) {
        errorCode = -1;
        // A null or empty message is replaced with "Unknown error msg".
        if (TextUtils.isEmpty(msg)) {
            errorMsg = "Unknown error msg";
        } else {
            errorMsg = msg;
        }
    }
}
