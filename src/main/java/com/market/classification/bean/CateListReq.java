/*
 * Request body for one page of a category's apps, written by Gson under the names in
 * @SerializedName. The constructor fills the category name, id, page size and next string. appList
 * stays null until setAppList is called, and Gson leaves null fields out of the JSON unless the
 * instance is built to serialize nulls.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.InstallAppListReq;
import com.market.net.request.BaseReq;
import java.util.List;

/**
 * Request of one page of a third-level category's apps (API 101169).
 */
public class CateListReq extends BaseReq {

    @Expose
    @SerializedName("cate")
    private String cate;
    @Expose
    @SerializedName("cateId")
    private int cateId;
    @Expose
    @SerializedName("size")
    private int size;
    @Expose
    @SerializedName("next")
    private String next;
    /**
     * Only setAppList fills this list; the constructor leaves it null.
     */
    @Expose
    @SerializedName("appList")
    private List<InstallAppListReq> appList;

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<InstallAppListReq> getAppList() {
        return appList;
    }

    public void setAppList(List<InstallAppListReq> appList) {
        this.appList = appList;
    }

    public CateListReq(String cate, int cateId, int size, String next) {
        this.cate = cate;
        this.cateId = cateId;
        this.size = size;
        this.next = next;
    }
}
