/*
 * Holds one hot search keyword and its hot value, bound from the JSON keys keyword and hot and
 * read through plain getters and setters.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A hot search keyword that scrolls in the search box of the title bar.
 */
public class HotSearchInfoBto implements Serializable {

    @Expose
    @SerializedName("keyword")
    private String keyword;
    /**
     * An int that stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("hot")
    private int hot;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
