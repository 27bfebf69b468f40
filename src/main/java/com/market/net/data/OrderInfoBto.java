/*
 * Holds a game's reservation state as parsed from the JSON keys status, onlineTm and name, with
 * plain getters and setters.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reservation (pre-order) state of a game that is not yet released: status 1 = may be reserved, 2 = reserved by this user, onlineTm = release time in ms.
 */
public class OrderInfoBto implements Serializable {

    /**
     * Defaults to 0 when absent, which is neither 1 nor 2, so it matches no reservation state.
     */
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * A long, since millisecond times exceed the int range.
     */
    @Expose
    @SerializedName("onlineTm")
    private long onlineTm;
    @Expose
    @SerializedName("name")
    private String name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getOnlineTm() {
        return onlineTm;
    }

    public void setOnlineTm(long onlineTm) {
        this.onlineTm = onlineTm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
