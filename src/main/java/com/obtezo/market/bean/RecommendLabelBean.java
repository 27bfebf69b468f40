/*
 * Gson fills this bean from the server's label objects, matching the JSON names given in
 * SerializedName. Serializable lets it travel inside Intents or object streams along with the
 * object that holds it.
 */
package com.obtezo.market.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Recommendation label shown beside an app; color and bg are "#RRGGBB" strings.
 */
public class RecommendLabelBean implements Serializable {

    /**
     * Expose matters only for a Gson built to skip fields without it; such a Gson still reads all
     * four fields.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("bg")
    private String bg;
    /**
     * Stays 0 when the JSON has no type.
     */
    @Expose
    @SerializedName("type")
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
