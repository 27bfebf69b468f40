/*
 * Request body for the apps of one first-level category, whose cateId is one of the ids
 * SortLeftResp lists. There is no constructor that takes the fields, so they stay 0 and null until
 * their setters run.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.request.BaseReq;

/**
 * Request of a first-level category's content (API 101162).
 */
public class SortRightReq extends BaseReq {

    @Expose
    @SerializedName("cateId")
    private int cateId;
    @Expose
    @SerializedName("next")
    private String next;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
