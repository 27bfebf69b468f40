/*
 * Gson reads two ints, reserved and reserveNum, next to the inherited error fields.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a reservation (API 101201): reserved 1 when the game is now reserved.
 */
public class ReserveOperationResp extends BaseInfo {

    /**
     * 0 when the key is missing.
     */
    @Expose
    @SerializedName("reserved")
    private int reserved;
    /**
     * A count that reads as 0 when the answer omits it.
     */
    @Expose
    @SerializedName("reserveNum")
    private int reserveNum;

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(int reserveNum) {
        this.reserveNum = reserveNum;
    }
}
