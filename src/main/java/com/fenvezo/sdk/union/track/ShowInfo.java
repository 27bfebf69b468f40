/*
 * Holds the size, timing and top-left screen position of one ad exposure; ShowMacroResolver reads
 * it to fill show-tracking macros. The constructor sets the measured size, times and position. The
 * requested size stays 0 until setReqWidth and setReqHeight are called.
 */
package com.fenvezo.sdk.union.track;

import androidx.annotation.NonNull;

/**
 * 广告曝光信息
 */
public class ShowInfo {

    public int reqWidth;
    public int reqHeight;

    public int realWidth;
    public int realHeight;

    public long startTime;
    public long endTime;

    /**
     * Must hold x at index 0 and y at index 1, because toString and the display-corner macros read
     * both. The array is stored as given.
     */
    public int[] leftTopPos;

    public ShowInfo(int realWidth, int realHeight, long startTime, long endTime, int[] leftTopPos) {
        this.realWidth = realWidth;
        this.realHeight = realHeight;
        this.startTime = startTime;
        this.endTime = endTime;
        this.leftTopPos = leftTopPos;
    }

    public long getEndTime() {
        return endTime;
    }

    public int[] getLeftTopPos() {
        return leftTopPos;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public int getReqHeight() {
        return reqHeight;
    }

    public int getReqWidth() {
        return reqWidth;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setReqHeight(int reqHeight) {
        this.reqHeight = reqHeight;
    }

    public void setReqWidth(int reqWidth) {
        this.reqWidth = reqWidth;
    }

    @NonNull
    @Override
    public String toString() {
        String span = "reqSize =[" + reqWidth + ", " + reqHeight + "], ";
        String realSize = "realSize=[" + realWidth + ", " + realHeight + "], ";
        String duration = "duration=[" + startTime + ", " + endTime + "], ";
        String leftTop = "leftTop=[" + leftTopPos[0] + ", " + leftTopPos[1] + "], ";

        return ("{" + span + realSize + duration + leftTop + "}");
    }
}
