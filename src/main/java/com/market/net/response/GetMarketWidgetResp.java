/*
 * Widget answer whose payload uses one recursive type for everything. The root data object holds
 * site1 and site2, which are themselves MarketWidgetInfo, and the site3 list of MarketWidgetInfo
 * entries. The same flat set of fields (scene, resType, names, images, ids, track data) therefore
 * serves both the entry sites and the row items, and each reader uses only the fields that suit
 * its place. The boolean helpers compare the raw scene and resType ints against fixed values
 * instead of exposing those numbers to callers.
 */
package com.market.net.response;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Content of the desktop widgets (API 101148).
 */
public class GetMarketWidgetResp extends BaseInfo {

    /**
     * Null when the answer has no data key, so callers must check it before reading any site.
     */
    @Expose
    @SerializedName("data")
    private MarketWidgetInfo data;

    public MarketWidgetInfo getData() {
        return data;
    }

    public void setData(MarketWidgetInfo data) {
        this.data = data;
    }

    /**
     * The big widget's config: site1 and site2 are its two entries (scene 1 search, 2 update, 3 ranking block),
     * site3 its app row. Each site3 entry is an app (resType 1) or a special image entry (resType 12).
     */
    public static class MarketWidgetInfo implements Serializable {
        /**
         * The type refers to itself, so each site may in turn carry its own site fields; only the
         * levels the JSON actually nests are filled.
         */
        @Expose
        @SerializedName("site1")
        private MarketWidgetInfo site1;
        @Expose
        @SerializedName("site2")
        private MarketWidgetInfo site2;
        /**
         * Starts as an empty list, so an answer without site3 gives an empty list, not null.
         */
        @Expose
        @SerializedName("site3")
        private List<MarketWidgetInfo> site3 = new ArrayList<>();
        /**
         * Read only through the three scene helpers; a value outside 1 to 3, or a missing key,
         * which gives 0, makes all of them false.
         */
        @Expose
        @SerializedName("scene")
        private int scene;
        /**
         * Tested by the two helpers below, while getResType also exposes the raw value for types
         * they do not cover. An item with resType 5, for example, is neither an app nor a special
         * entry.
         */
        @Expose
        @SerializedName("resType")
        private int resType;
        @Expose
        @SerializedName("resName")
        private String resName;
        @Expose
        @SerializedName("pName")
        private String pkgName;
        @Expose
        @SerializedName("icon")
        private String icon;
        @Expose
        @SerializedName("img")
        private String img;
        @Expose
        @SerializedName("smallImg")
        private String smallImg;
        @Expose
        @SerializedName("brief")
        private String brief;
        @Expose
        @SerializedName("blockId")
        private String blockId;
        @Expose
        @SerializedName("trackData")
        private String trackData;

        /**
         * There are no setters; Gson fills these fields directly by reflection.
         */
        public MarketWidgetInfo getSite1() {
            return site1;
        }

        public MarketWidgetInfo getSite2() {
            return site2;
        }

        public List<MarketWidgetInfo> getSite3() {
            return site3;
        }

        public boolean isSearchScene() {
            return scene == 1;
        }

        public boolean isUpdateScene() {
            return scene == 2;
        }

        public boolean isRankingScene() {
            return scene == 3;
        }

        public boolean isAppResType() {
            return resType == 1;
        }

        public boolean isSpecialResType() {
            return resType == 12;
        }

        public int getResType() {
            return resType;
        }

        public String getResName() {
            return resName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getIcon() {
            return icon;
        }

        public String getImg() {
            return img;
        }

        public String getSmallImg() {
            return smallImg;
        }

        public String getBrief() {
            return brief;
        }

        public String getBlockId() {
            return blockId;
        }

        public String getTrackData() {
            return trackData;
        }
    }
}
