/*
 * Gson model of the category tree answer: CateResp carries one instance, which holds two lists of
 * CateSecond, and each CateSecond holds its CateThird entries. Neither list has a default, so
 * either one is null when the answer lacks its key.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The category tree: the app categories and the game categories.
 */
public class CateFirst implements Serializable {

    @Expose
    @SerializedName("appCate")
    private List<CateSecond> appCate;
    @Expose
    @SerializedName("gameCate")
    private List<CateSecond> gameCate;

    public List<CateSecond> getAppCate() {
        return appCate;
    }

    public void setAppCate(List<CateSecond> appCate) {
        this.appCate = appCate;
    }

    public List<CateSecond> getGameCate() {
        return gameCate;
    }

    public void setGameCate(List<CateSecond> gameCate) {
        this.gameCate = gameCate;
    }
}
