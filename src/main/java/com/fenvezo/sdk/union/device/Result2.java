/*
 * Immutable carrier of a status code, a message and optional data, where code 0 alone means
 * success. The factories build success results with message "success" unless one is given, and
 * error results always carry null data.
 */
package com.fenvezo.sdk.union.device;

/**
 * 统一返回结果类，支持类型安全的泛型与静态工厂方法。
 */
public final class Result2<T> {
    public final int code;
    public final String msg;
    public final T data;

    public Result2(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    // 静态工厂方法
    public static <T> Result2<T> success() {
        return new Result2<>(0, "success", null);
    }

    public static <T> Result2<T> success(T data) {
        return new Result2<>(0, "success", data);
    }

    public static <T> Result2<T> success(String msg) {
        // A String argument such as success("x") fits both this and success(T data); Java picks
        // this more specific String overload, so the text becomes the message and data stays null.
        return new Result2<>(0, msg, null);
    }

    public static <T> Result2<T> success(String msg, T data) {
        return new Result2<>(0, msg, data);
    }

    public static <T> Result2<T> error(int code, String msg) {
        return new Result2<>(code, msg, null);
    }

}
