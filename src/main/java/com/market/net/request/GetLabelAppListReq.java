/*
 * Request body for one more page of a label or list. It names the block by a string id and the
 * label by an int id, and pages the result with an int size and a string next. Everything goes out
 * next to the inherited terminalInfo.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request of more apps of a label or horizontal list (API 101052).
 */
public class GetLabelAppListReq extends BaseReq {

    /**
     * The block is named by a string, while the label below is an int that is sent as 0 when never
     * set.
     */
    @Expose
    @SerializedName("blockId")
    private String blockId;
    @Expose
    @SerializedName("labelId")
    private int labelId;
    /**
     * Defaults to 0 when setSize is never called.
     */
    @Expose
    @SerializedName("size")
    private int size;
    @Expose
    @SerializedName("next")
    private String next;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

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
