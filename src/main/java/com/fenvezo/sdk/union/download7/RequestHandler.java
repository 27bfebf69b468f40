/*
 * A one-method contract for the handlers in this package: given a Context and an optional Bundle,
 * return a non-null result Bundle.
 */
package com.fenvezo.sdk.union.download7;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 静态代理 Handler 接口
 * 统一的事件处理接口
 */
public interface RequestHandler {
    /**
     * The handlers here put an int "code" from AdProcessProvider in the returned Bundle, with
     * "msg" on most errors.
     */
    @NonNull
    Bundle handle(@NonNull Context context, @Nullable Bundle extras);
}
