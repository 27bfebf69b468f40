/*
 * Gson model of the category tree answer: the base fields come from BaseInfo and the tree sits
 * under the data key as a CateFirst, which is null when that key is absent.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.response.BaseInfo;

/**
 * Answer of the category tree (API 101168).
 */
public class CateResp extends BaseInfo {

    @Expose
    @SerializedName("data")
    private CateFirst data;

    public CateFirst getData() {
        return data;
    }

    public void setData(CateFirst data) {
        this.data = data;
    }
}
