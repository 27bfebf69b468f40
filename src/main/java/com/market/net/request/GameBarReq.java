/*
 * Request body with an int size and a string next, written next to the inherited terminalInfo.
 * Size is 0 when never set, unlike GetSingleRecommendDdReq, which starts at 20.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request of the editor's game recommendations (API 101065).
 */
public class GameBarReq extends BaseReq {

    @Expose
    @SerializedName("size")
    private int size;
    /**
     * Null until set and passed on as given.
     */
    @Expose
    @SerializedName("next")
    private String next;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
