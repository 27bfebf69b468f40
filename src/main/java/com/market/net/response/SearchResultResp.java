/*
 * Gson fills one page from the server's JSON: the result apps, the flow data and a list of package
 * names. haveMore tells the caller whether to ask for the next page.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import java.util.List;

/**
 * One page of search results (API 101149).
 */
public class SearchResultResp extends BaseInfo {

    /**
     * This is the only list with an empty default, so an answer without the key leaves it empty.
     * flowInfo and ylhFiltPkgList stay null in that case and must be null-checked.
     */
    @Expose
    @SerializedName("searchResultData")
    private List<AppInfoBto> searchResultData = new ArrayList<>();
    @Expose
    @SerializedName("flowInfo")
    private FlowInfoBto flowInfo;
    @Expose
    @SerializedName("ylhFiltPkgList")
    private List<String> ylhFiltPkgList;
    /**
     * A primitive, so a missing key reads as false and paging stops.
     */
    @Expose
    @SerializedName("haveMore")
    private boolean haveMore;

    public List<AppInfoBto> getSearchResultData() {
        return searchResultData;
    }

    public void setSearchResultData(List<AppInfoBto> searchResultData) {
        this.searchResultData = searchResultData;
    }

    public FlowInfoBto getFlowInfo() {
        return flowInfo;
    }

    public void setFlowInfo(FlowInfoBto flowInfo) {
        this.flowInfo = flowInfo;
    }

    public List<String> getYlhFiltPkgList() {
        return ylhFiltPkgList;
    }

    public void setYlhFiltPkgList(List<String> ylhFiltPkgList) {
        this.ylhFiltPkgList = ylhFiltPkgList;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    /** Apps bought for the keyword; the first one not installed is shown first, as an ad. */
    private List<AppInfoBto> keywordAppList;

    /**
     * Returns null until the field is assigned, since it has no empty default.
     */
    public List<AppInfoBto> getKeywordAppList() {
        return keywordAppList;
    }
}
