/*
 * Carries an integer error code and a message, and can be passed between components as a
 * Parcelable. SUCCESS (0) is the no-error state: the no-argument constructor sets it and isOk
 * tests for it. The SDK-specific codes run from -20000 to -20012. The Throwable constructor stores
 * the full printed stack trace as the message. writeToParcel and the Parcel constructor use the
 * same field order, code first and then message.
 */
package com.fenvezo.sdk.union.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 联盟SDK 错误码
 */
@Keep
public class FenvezoError implements Parcelable {

    /**
     * The codes run one by one downward from -20000, one code for each kind of failure.
     */
    public static final int SDK_NOT_INITIALIZED_ERROR = -20000;
    public static final int SDK_INITIALIZATION_ERROR = -20001;
    public static final int NETWORK_NOT_AVAILABLE_ERROR = -20002;
    public static final int REQUEST_AD_DATA_FAIL = -20003;
    public static final int SERVER_FUNCTION_ACCESS_ERROR = -20004;
    public static final int REQUEST_AD_PARAMETER_NULL = -20005;
    public static final int CONTEXT_NULL = -20006;
    public static final int PICTURE_LOAD_FAIL = -20007;
    public static final int AD_RESPONSE_IS_EMPTY = -20008;
    public static final int AD_PARSING_RESULT_EMPTY = -20009;
    public static final int AD_PARSING_RESULT_ERROR = -20010;
    public static final int AD_HAS_DESTROYED_ERROR = -20011;
    public static final int AD_MATERIAL_TYPE_ERROR = -20012;

    public static final int SUCCESS = 0;
    public static final int UNKNOWN_ERROR = -1;


    /**
     * Both fields are final, so an instance cannot change after construction.
     */
    private final int errorCode;
    private final String errorMsg;


    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<FenvezoError> CREATOR = new Creator<FenvezoError>() {
        @Override
        public FenvezoError createFromParcel(Parcel parcel) {
            return new FenvezoError(parcel);
        }

        @Override
        public FenvezoError[] newArray(int size) {
            return new FenvezoError[size];
        }
    };

    /**
     * 错误码
     */
    public int getCode() {
        return this.errorCode;
    }

    /**
     * 错误代码对应的错误信息
     */
    public String getMessage() {
        return this.errorMsg;
    }

    /**
     * 是否没有错误
     *
     * @return true 无错误; false 存在错误;
     */
    public boolean isOk() {
        // Only code 0 counts as success and the message is not checked, so even UNKNOWN_ERROR (-1)
        // returns false.
        return this.errorCode == SUCCESS;
    }

    @Override
    @NonNull
    public String toString() {
        return "FenvezoError{ code=" + this.errorCode + ", message=" + this.errorMsg + " }";
    }


    public FenvezoError() {
        this.errorCode = SUCCESS;
        this.errorMsg = "ok";
    }

    public FenvezoError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public FenvezoError(int errorCode, Throwable t) {
        this.errorCode = errorCode;
        // A null Throwable still yields a non-null message.
        if (t == null) {
            this.errorMsg = "Unknown error: null throwable!";
        } else {
            StringWriter writer = new StringWriter();
            // Printing into a StringWriter captures the full trace text, including causes.
            t.printStackTrace(new PrintWriter(writer));
            this.errorMsg = writer.toString();
        }
    }

    public FenvezoError(Parcel parcel) {
        // Fields are read in the same order that writeToParcel writes them.
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.errorMsg);
    }
}
