/*
 * Describes one image or video item with an optional link and an embedded app, parsed by Gson,
 * plus two client-side fields that Gson does not parse. Most values pass unchanged through getter
 * and setter pairs.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;


public class ImageAssInfoBto implements Serializable, Comparator {

    /**
     * linkType is an int, so a missing key reads as 0.
     */
    @Expose
    @SerializedName(value = "linkType")
    private int linkType;
    @Expose
    @SerializedName(value = "link")
    private String link;
    @Expose
    @SerializedName(value = "imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName(value = "imageName")
    private String imageName;


    @Expose
    @SerializedName(value = "videoUrl")
    private String videoUrl;
    private boolean volumeOpen;


    /**
     * showButton is a raw int and reads 0 when the key is absent.
     */
    @Expose
    @SerializedName(value = "showButton")
    private int showButton;

    @Expose
    @SerializedName(value = "gameBrief")
    private String gameBrief;

    /**
     * Nested AppInfoBto under key adAppInfo; it is null when the key is absent.
     */
    @Expose
    @SerializedName(value = "adAppInfo")
    private AppInfoBto adAppInfo;


    @Expose
    @SerializedName(value = "bg")
    private String bg;


    @Expose
    @SerializedName(value = "description")
    private String description;
    @Expose(serialize = false, deserialize = false)
    public boolean hasShown = false;

    public String getGameBrief() {
        return gameBrief;
    }

    public void setGameBrief(String gameBrief) {
        this.gameBrief = gameBrief;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }


    public AppInfoBto getAdAppInfo() {
        return adAppInfo;
    }

    public void setAdAppInfo(AppInfoBto adAppInfo) {
        this.adAppInfo = adAppInfo;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return 0;
    }


    public int getShowButton() {
        return showButton;
    }

    public void setShowButton(int showButton) {
        this.showButton = showButton;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isVolumeOpen() {
        return volumeOpen;
    }

    public void setVolumeOpen(boolean volumeOpen) {
        this.volumeOpen = volumeOpen;
    }


    public Object getXBannerUrl() {

        return null;
    }

    /**
     * Gson skips static fields, so these constants never appear in JSON.
     */
    public static final int APP = 1;

    public static final int WEB = 2;
}
