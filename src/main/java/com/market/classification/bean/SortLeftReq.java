/*
 * Request body for the first-level category list. Its only field, type, is sent as a JSON number
 * and is 0 unless setType is called.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.request.BaseReq;

/**
 * Request of the first-level categories (API 101161).
 */
public class SortLeftReq extends BaseReq {

    @Expose
    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
