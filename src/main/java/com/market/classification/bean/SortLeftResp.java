/*
 * Gson model of the first-level category list, reusing CateThird for each name and id. data starts
 * as an empty list, so getData returns an empty list rather than null when the key is missing.
 */
package com.market.classification.bean;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.response.BaseInfo;
import java.util.List;

/**
 * The first-level categories (API 101161).
 */
public class SortLeftResp extends BaseInfo {

    @Expose
    @SerializedName("data")
    private List<CateThird> data = new ArrayList<>();

    public List<CateThird> getData() {
        return data;
    }

    public void setData(List<CateThird> data) {
        this.data = data;
    }
}
