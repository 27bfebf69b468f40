/*
 * Immutable header name and value with value-based equality and a readable toString.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;

public final class HttpHeader {

    private final String name;
    private final String value;

    public HttpHeader(String name, String value){
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || HttpHeader.class != obj.getClass()) return false;
        com.fenvezo.sdk.bidding.HttpHeader that = (com.fenvezo.sdk.bidding.HttpHeader) obj;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(this.name, that.name) && TextUtils.equals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // hashCode requires a non-null name and value, and combines them as name hash times 31
        // plus value hash.
        int result = name.hashCode();
        result = result * 31 + value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Header[name=" + name + ",value=" + value + "]";
    }

}
