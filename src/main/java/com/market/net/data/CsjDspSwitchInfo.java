/*
 * Holds five independent on/off switches that Gson parses from JSON keys of the same names; each
 * switch is read and changed only through its own is/set accessor pair.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CsjDspSwitchInfo implements Serializable {


    
    /**
     * homeFirst : false
     * searchHome : false
     * searchPre : false
     * searchResult : false
     */

    @Expose
    @SerializedName(value = "detailJqcx")
    private boolean detailJqcx;

    /**
     * Primitive booleans default to false, so any switch whose key is missing from the JSON reads
     * as off, matching the sample values listed above.
     */
    @Expose
    @SerializedName(value = "homeFirst")
    private boolean homeFirst;
    @Expose
    @SerializedName(value = "searchHome")
    private boolean searchHome;
    @Expose
    @SerializedName(value = "searchPre")
    private boolean searchPre;
    @Expose
    @SerializedName(value = "searchResult")
    private boolean searchResult;

    /**
     * Each getter and setter touches only its own field; no switch depends on another.
     */
    public boolean isDetailJqcx() {
        return detailJqcx;
    }

    public void setDetailJqcx(boolean detailJqcx) {
        this.detailJqcx = detailJqcx;
    }

    public boolean isHomeFirst() {
        return homeFirst;
    }

    public void setHomeFirst(boolean homeFirst) {
        this.homeFirst = homeFirst;
    }

    public boolean isSearchHome() {
        return searchHome;
    }

    public void setSearchHome(boolean searchHome) {
        this.searchHome = searchHome;
    }

    public boolean isSearchPre() {
        return searchPre;
    }

    public void setSearchPre(boolean searchPre) {
        this.searchPre = searchPre;
    }

    public boolean isSearchResult() {
        return searchResult;
    }

    public void setSearchResult(boolean searchResult) {
        this.searchResult = searchResult;
    }
}
