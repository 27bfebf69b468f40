/*
 * Carries one click gesture on an ad, read by ClickMacroResolver: press and lift positions both
 * relative to the ad and absolute, the ad's pixel size, and the press and lift times in
 * milliseconds. Each coordinate array holds x at index 0 and y at index 1 and is stored as given.
 */
package com.fenvezo.sdk.union.track;

import androidx.annotation.NonNull;

/**
 * 广告触摸点击信息
 */
public class TouchInfo {
    // 触摸坐标(依据广告尺寸，即窗口跟随广告尺寸而变化)
    public final float[] mPressXY;
    public final float[] mLiftXY;
    // 触摸点坐标(绝对坐标，需要确定原点)
    public final float[] mPressRawXY;
    public final float[] mLiftRawXY;
    public final int mAdWidth;
    public final int mAdHeight;
    // 触摸时机(ms为单位)
    public final long mPressTimeMills;
    public final long mLiftTimeMills;

    /**
     * The constructor does not set this field, so it stays false until assigned.
     */
    public boolean isDirectDownload;

    public TouchInfo(float[] pXY, float[] lXY, float[] pRawXY, float[] lRawXY,
              int aWidth, int aHeight, long pTimeMills, long lTimeMills) {
        mPressXY = pXY;
        mLiftXY = lXY;
        mPressRawXY = pRawXY;
        mLiftRawXY = lRawXY;
        mAdWidth = aWidth;
        mAdHeight = aHeight;
        mPressTimeMills = pTimeMills;
        mLiftTimeMills = lTimeMills;
    }

    @NonNull
    @Override
    public String toString() {
        String pXY = "pXY=[" + mPressXY[0] + ", " + mPressXY[1] + "], ";
        String lXY = "lXY=[" + mLiftXY[0] + ", " + mLiftXY[1] + "], ";
        String pRawXY = "pRXY=[" + mPressRawXY[0] + ", " + mPressRawXY[1] + "], ";
        String lRawXY = "lRXY=[" + mLiftRawXY[0] + ", " + mLiftRawXY[1] + "], ";
        String where = "size=(" + mAdWidth + ", " + mAdHeight + ")";

        return ("{" + pXY + lXY + pRawXY + lRawXY + where + "}");
    }
}
