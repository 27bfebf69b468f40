/*
 * Gson model of a leaf of the category tree: the name and id pair that CateSecond lists and
 * SortLeftResp reuses for the first-level list. A missing cateId reads as 0.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Third-level category: a name and its id, the unit the category list pages by.
 */
public class CateThird implements Serializable {

    @Expose
    @SerializedName("cate")
    private String cate;
    @Expose
    @SerializedName("cateId")
    private int cateId;

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }
}
