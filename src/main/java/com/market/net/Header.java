/*
 * Holds the fixed-width fields of a request header as plain Gson-annotated properties with getters
 * and setters, and renders them as JSON through toString. Nothing here computes length or the
 * transaction ids, so callers set each value before the header is serialized.
 */
package com.market.net;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message header of a market API request; its JSON form goes in the "header" field and carries the command code the server dispatches on.
 */
public class Header {

    /**
     * basicVer and type are bytes, so they hold only -128 to 127. Gson writes them, and reserved,
     * as plain JSON numbers.
     */
    @Expose
    @SerializedName("basicVer")
    private byte basicVer;
    @Expose
    @SerializedName("length")
    private int length;
    @Expose
    @SerializedName("type")
    private byte type;
    @Expose
    @SerializedName("reserved")
    private short reserved;
    /**
     * The two transaction values are 64-bit longs, and an unset one is written as 0.
     */
    @Expose
    @SerializedName("firstTransaction")
    private long firstTransaction;
    @Expose
    @SerializedName("secondTransaction")
    private long secondTransaction;
    @Expose
    @SerializedName("messageCode")
    private int messageCode;

    public byte getBasicVer() {
        return basicVer;
    }

    public void setBasicVer(byte basicVer) {
        this.basicVer = basicVer;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public short getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    public long getFirstTransaction() {
        return firstTransaction;
    }

    public void setFirstTransaction(long firstTransaction) {
        this.firstTransaction = firstTransaction;
    }

    public long getSecondTransaction() {
        return secondTransaction;
    }

    public void setSecondTransaction(long secondTransaction) {
        this.secondTransaction = secondTransaction;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    @Override
    public String toString() {
        // A fresh default Gson ignores @Expose and writes every non-transient field, including
        // values left unset, such as length 0.
        return new Gson().toJson(this);
    }
}
