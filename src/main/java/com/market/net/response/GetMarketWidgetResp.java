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

    @Expose
    @SerializedName("data")
    private List<MarketWidgetInfo> data = new ArrayList<>();

    public List<MarketWidgetInfo> getData() {
        return data;
    }

    public void setData(List<MarketWidgetInfo> data) {
        this.data = data;
    }

    /** One widget entry: an app (resType 1) or a special image entry (resType 12). */
    public static class MarketWidgetInfo implements Serializable {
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
        @SerializedName("brief")
        private String brief;
        @Expose
        @SerializedName("blockId")
        private String blockId;
        @Expose
        @SerializedName("trackData")
        private String trackData;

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
