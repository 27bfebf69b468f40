/*
 * Holds an error code and message for account requests and can be passed between components as a
 * Parcelable. Code OK (0) means success, and isOk checks only the code, so new DroiError(0,
 * "failed").isOk() is true.
 */
package com.obtezo.market.account.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DroiError 账户请求  接口返回错误对象类
 **/
public class DroiError implements Parcelable{
    public static final int OK = 0;

    /**
     * Android rebuilds instances through this creator, which hands off to the Parcel constructor.
     */
    public static final Creator<DroiError> CREATOR = new Creator<DroiError>() {
        @Override
        public DroiError createFromParcel(Parcel in) {
            return new DroiError(in);
        }

        @Override
        public DroiError[] newArray(int size) {
            return new DroiError[size];
        }
    };
    //返回错误码
    private volatile int errorCode;
    //返回错误信息
    private volatile String errorMsg;

    /**
     * 默认 errorCode为 0 ，errorMsg为OK 表示功能反馈正常
     */
    public DroiError() {
        this(OK, "OK");
    }

    /**
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public DroiError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Reads in the order writeToParcel writes, int then string; changing one order without the
     * other breaks unparceling.
     */
    protected DroiError(Parcel in) {
        errorCode = in.readInt();
        errorMsg = in.readString();
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public boolean isOk() {
        return this.errorCode == OK;
    }

    /**
     * Each setter updates one field only; code and message are separate volatile fields.
     */
    public void setErrorMsg(String s) {
        this.errorMsg = s;
    }

    public void setErrorCode(int i) {
        this.errorCode = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }
}
