/*
 * Request body for block recommendations. It names the block, the app in question by package name,
 * and its tags joined in one string, then adds a wanted size and the installed-app list.
 * Everything goes out next to the inherited terminalInfo, with no checks between fields.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.InstallAppListReq;
import java.util.List;

/**
 * Request of apps recommended for a block (API 101166): by the app clicked or shown and its tags.
 */
public class IntelligentRecommendReq extends BaseReq {

    @Expose
    @SerializedName("blockId")
    private String blockId;
    /**
     * Sent under the short key pName.
     */
    @Expose
    @SerializedName("pName")
    private String packageName;
    /**
     * A single string, not a list; any joining of several tags is up to the caller.
     */
    @Expose
    @SerializedName("tagNames")
    private String tagNames;
    /**
     * Has no preset value, unlike GetSingleRecommendDdReq, so it goes out as 0 unless set.
     */
    @Expose
    @SerializedName("size")
    private int size;
    /**
     * Null until set; the list reference is stored as given.
     */
    @Expose
    @SerializedName("appList")
    private List<InstallAppListReq> appList;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<InstallAppListReq> getAppList() {
        return appList;
    }

    public void setAppList(List<InstallAppListReq> appList) {
        this.appList = appList;
    }
}
