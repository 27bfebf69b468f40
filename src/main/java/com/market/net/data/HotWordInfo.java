/*
 * Holds one hot search word read from the JSON keys text and hot, with plain getters and setters.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One hot search word; hot == 1 marks it with the "hot" badge.
 */
public class HotWordInfo implements Serializable {

    @Expose
    @SerializedName("text")
    private String text;
    /**
     * Left at 0 when absent, so such a word gets no badge.
     */
    @Expose
    @SerializedName("hot")
    private int hot;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
