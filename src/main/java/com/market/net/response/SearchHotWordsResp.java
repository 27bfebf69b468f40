/*
 * Gson maps the hotWordList array onto HotWordInfo entries, next to the inherited error fields.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.HotWordInfo;
import java.util.List;

/**
 * Hot search words (API 101008).
 */
public class SearchHotWordsResp extends BaseInfo {

    /**
     * Starts as an empty list, so a missing key gives an empty list; the setter keeps the given
     * reference.
     */
    @Expose
    @SerializedName("hotWordList")
    private List<HotWordInfo> hotWordList = new ArrayList<>();

    public List<HotWordInfo> getHotWordList() {
        return hotWordList;
    }

    public void setHotWordList(List<HotWordInfo> hotWordList) {
        this.hotWordList = hotWordList;
    }
}
