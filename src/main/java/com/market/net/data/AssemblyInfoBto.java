/*
 * Holds one block of a page as parsed from the server's JSON, with each field bound to the key
 * named in its @SerializedName. Besides its apps in appList or its images in imgList, a block
 * carries display settings such as background, font, brief and topPic. Every field has a plain
 * getter and setter and nothing is computed. The class therefore adds no rules beyond Java
 * defaults for keys the JSON leaves out.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One block (assembly) of a page: a titled group of apps or images that the page lists as rows.
 */
public class AssemblyInfoBto implements Serializable {

    @Expose
    @SerializedName("blockId")
    private String blockId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * Neither list has an initializer, so when the JSON lacks appList or imgList the getter
     * returns null rather than an empty list; check before iterating.
     */
    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList;
    @Expose
    @SerializedName("imgList")
    private List<ImageAssInfoBto> imgList;
    @Expose
    @SerializedName("next")
    private String next;
    /**
     * Left at 0 when the key is missing, the same default as installed and type; nothing here
     * tells an absent key from an explicit 0.
     */
    @Expose
    @SerializedName("showNum")
    private int showNum;
    @Expose
    @SerializedName("installed")
    private int installed;
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("brief")
    private String brief;
    @Expose
    @SerializedName("font")
    private String font;
    @Expose
    @SerializedName("topPic")
    private String topPic;
    @Expose
    @SerializedName("trackData")
    private String trackData;
    /**
     * Defaults to false when the key is absent.
     */
    @Expose
    @SerializedName("notFilterApp")
    private boolean notFilterApp;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this block.
     */
    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }

    public List<ImageAssInfoBto> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageAssInfoBto> imgList) {
        this.imgList = imgList;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getInstalled() {
        return installed;
    }

    public void setInstalled(int installed) {
        this.installed = installed;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getTopPic() {
        return topPic;
    }

    public void setTopPic(String topPic) {
        this.topPic = topPic;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public boolean isNotFilterApp() {
        return notFilterApp;
    }

    public void setNotFilterApp(boolean notFilterApp) {
        this.notFilterApp = notFilterApp;
    }
}
