/*
 * Superclass of every response here, read by Gson from the top level of each answer next to the
 * subclass fields. It implements Serializable, so subclasses can be serialized with Java
 * serialization as well.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Common head of every answer of the market API: errorCode 0 is success, anything else an error with errorMessage.
 */
public class BaseInfo implements Serializable {

    /**
     * A primitive, so an answer with no errorCode key leaves it at 0, which reads as success.
     */
    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    /**
     * Null when the answer has no such key.
     */
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
