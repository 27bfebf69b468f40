/*
 * Gson model of a second-level node of the category tree, listed under CateFirst's appCate or
 * gameCate. It is Serializable, as is CateThird, so a node with its child list can go into a
 * Bundle or Intent extra; Gson fills a List field with an ArrayList. The string fields and
 * cateList are null when their keys are missing, and cateId falls back to 0.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Second-level category with its icon, title colour and third-level categories.
 */
public class CateSecond implements Serializable {

    @Expose
    @SerializedName("cate")
    private String cate;
    @Expose
    @SerializedName("cateId")
    private int cateId;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("font")
    private String font;
    @Expose
    @SerializedName("cateList")
    private List<CateThird> cateList;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public List<CateThird> getCateList() {
        return cateList;
    }

    public void setCateList(List<CateThird> cateList) {
        this.cateList = cateList;
    }
}
