/*
 * Holds the ordered list of tab pages from the config, bound to the key pageList.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The market's frame from the config: the pages of the bottom tabs, in order.
 */
public class MarkerFrameBto implements Serializable {

    /**
     * Starts as an empty list, so a missing key yields an empty list. An explicit null in the JSON
     * or setPageList(null) still leaves it null.
     */
    @Expose
    @SerializedName("pageList")
    private List<PageInfoBto> pageList = new ArrayList<>();

    public List<PageInfoBto> getPageList() {
        return pageList;
    }

    public void setPageList(List<PageInfoBto> pageList) {
        this.pageList = pageList;
    }
}
