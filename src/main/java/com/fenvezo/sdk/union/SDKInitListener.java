package com.fenvezo.sdk.union;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.util.FenvezoError;

public interface SDKInitListener {

    void onInitSuccess();

    void onInitFailed(@NonNull FenvezoError error);
}
