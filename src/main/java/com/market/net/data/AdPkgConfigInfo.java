/*
 * Maps a JSON object with six keys onto six PageInfo slots through Gson annotations, one slot per
 * key named in @SerializedName. Each PageInfo holds an integer count and a list of strings. A key
 * absent from the JSON leaves its slot null, so callers must check before reading a page.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdPkgConfigInfo implements Serializable {


    @SerializedName(value = "homeFirst")
    @Expose
    private PageInfo homeFirst;

    @SerializedName(value = "homeScend")
    @Expose
    private PageInfo homeScend;

    @SerializedName(value = "searchHome")
    @Expose
    private PageInfo searchHome;

    @SerializedName(value = "searchPre")
    @Expose
    private PageInfo searchPre;

    @SerializedName(value = "searchResult")
    @Expose
    private PageInfo searchResult;

    @SerializedName(value = "detailJqcx")
    @Expose
    private PageInfo detailJqcx;

    public PageInfo getHomeFirst() {
        return homeFirst;
    }

    public void setHomeFirst(PageInfo homeFirst) {
        this.homeFirst = homeFirst;
    }

    public PageInfo getHomeScend() {
        return homeScend;
    }

    public void setHomeScend(PageInfo homeScend) {
        this.homeScend = homeScend;
    }

    public PageInfo getSearchHome() {
        return searchHome;
    }

    public void setSearchHome(PageInfo searchHome) {
        this.searchHome = searchHome;
    }

    public PageInfo getSearchPre() {
        return searchPre;
    }

    public void setSearchPre(PageInfo searchPre) {
        this.searchPre = searchPre;
    }

    public PageInfo getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(PageInfo searchResult) {
        this.searchResult = searchResult;
    }

    public PageInfo getDetailJqcx() {
        return detailJqcx;
    }

    public void setDetailJqcx(PageInfo detailJqcx) {
        this.detailJqcx = detailJqcx;
    }

    public static class PageInfo implements Serializable {

        /**
         * Primitive int, so a missing addNum key leaves it at 0 instead of null.
         */
        @SerializedName("addNum")
        @Expose()
        private int addNum;

        /**
         * A missing pkgList key leaves this null rather than an empty list, and the getter and
         * setter pass the list reference through unchanged.
         */
        @SerializedName("pkgList")
        @Expose()
        private List<String> pkgList;

        public int getAddNum() {
            return addNum;
        }

        public void setAddNum(int addNum) {
            this.addNum = addNum;
        }

        public List<String> getPkgList() {
            return pkgList;
        }

        public void setPkgList(List<String> pkgList) {
            this.pkgList = pkgList;
        }
    }
}
