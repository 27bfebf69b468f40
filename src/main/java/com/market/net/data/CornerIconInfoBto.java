/*
 * Holds the corner mark for an app icon as parsed from JSON, with type, name and hdImageUrl read
 * back through plain getters and setters.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Corner mark drawn over an app icon; type > 0 means a mark is shown, hdImageUrl is its image.
 */
public class CornerIconInfoBto implements Serializable {

    /**
     * Defaults to 0 when the key is absent, which by the rule above means no mark is shown.
     */
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("hdImageUrl")
    private String hdImageUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHdImageUrl() {
        return hdImageUrl;
    }

    public void setHdImageUrl(String hdImageUrl) {
        this.hdImageUrl = hdImageUrl;
    }
}
