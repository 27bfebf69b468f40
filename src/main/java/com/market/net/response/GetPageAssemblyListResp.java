/*
 * Page answer read by Gson. The blocks come in blockList and the filler apps in fillAppList, while
 * haveMore and next tell the caller whether another request is worth making and what to send for
 * it. The promotion object rides along with the page. None of the lists has a preset value, so
 * each one may be null.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import com.market.net.data.AssemblyInfoBto;
import java.util.List;

/**
 * Answer to a page request (API 101154): the blocks of the page, apps to fill single-line rows, and the cursor for the next page.
 */
public class GetPageAssemblyListResp extends BaseInfo {

    /**
     * No initializer, unlike most response lists, so a missing key leaves it null rather than
     * empty.
     */
    @Expose
    @SerializedName("blockList")
    private List<AssemblyInfoBto> blockList;
    /**
     * Also null when the key is missing.
     */
    @Expose
    @SerializedName("fillAppList")
    private List<AppInfoBto> fillAppList;
    /**
     * False when the key is missing, so a caller driven by this flag stops asking for pages.
     */
    @Expose
    @SerializedName("haveMore")
    private boolean haveMore;
    /**
     * Kept as an opaque string and passed back as given; nothing here parses it.
     */
    @Expose
    @SerializedName("next")
    private String next;
    @Expose
    @SerializedName("promotion")
    private Promotion promotion;

    public List<AssemblyInfoBto> getBlockList() {
        return blockList;
    }

    public void setBlockList(List<AssemblyInfoBto> blockList) {
        this.blockList = blockList;
    }

    public List<AppInfoBto> getFillAppList() {
        return fillAppList;
    }

    public void setFillAppList(List<AppInfoBto> fillAppList) {
        this.fillAppList = fillAppList;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
}
