/*
 * Holds one label app-list response mapped by Gson: an ad id with its position and billing value,
 * the app list, start and result ints, and a text field, all on top of BaseInfo.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;

import java.util.ArrayList;
import java.util.List;

public class GetLabelAppListResp extends BaseInfo {
    /**
     * Null when the key is absent.
     */
    @Expose
    @SerializedName("fenvezoAdId")
    private String fenvezoAdId;
    //序号，表示这是40个数中的第几个
    @Expose
    @SerializedName("fenvezoAdSite")
    private int fenvezoAdSite;
    //计费标准，后台记录，app圈报数平台用
    @Expose
    @SerializedName("fenvezoAdLast")
    private int fenvezoAdLast;
    //存储应用数组列表
    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appInfoList = new ArrayList<>();

    /**
     * start and result are primitives, so each reads 0 when its key is absent.
     */
    @Expose
    @SerializedName("start")
    private int start;

    @Expose
    @SerializedName("result")
    private int result;

    @Expose
    @SerializedName("yybPageInfo")
    private String yybPageInfo;//文案

    public String getFenvezoAdId() {
        return fenvezoAdId;
    }

    public void setFenvezoAdId(String fenvezoAdId) {
        this.fenvezoAdId = fenvezoAdId;
    }

    public int getFenvezoAdSite() {
        return fenvezoAdSite;
    }

    public void setFenvezoAdSite(int fenvezoAdSite) {
        this.fenvezoAdSite = fenvezoAdSite;
    }

    public int getFenvezoAdLast() {
        return fenvezoAdLast;
    }

    public void setFenvezoAdLast(int fenvezoAdLast) {
        this.fenvezoAdLast = fenvezoAdLast;
    }

    public List<AppInfoBto> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<AppInfoBto> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getYybPageInfo() {
        return yybPageInfo;
    }

    public void setYybPageInfo(String yybPageInfo) {
        this.yybPageInfo = yybPageInfo;
    }

}
