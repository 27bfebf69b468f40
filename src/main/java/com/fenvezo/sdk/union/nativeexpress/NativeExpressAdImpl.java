/*
 * This is the concrete express ad that the loader creates, and it answers validity, price,
 * extra-info and ad-data queries from the NativeExpressAdInfo given at construction.
 */
package com.fenvezo.sdk.union.nativeexpress;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

public class NativeExpressAdImpl extends NativeExpressAdBase {

    public NativeExpressAdImpl(Context context, @NonNull NativeExpressAdInfo adData) {
        super(context, adData);
    }

    @Override
    public boolean isValid() {
        return super.isAdDataValid();
    }

    /**
     * The price is the ad's eCPM as a double.
     */
    @Override
    public double getPrice() {
        return this.adInfo.getAdEcpm();
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return getTrackParams();
    }

    /**
     * This returns the adInfo field, which supplies the data that every getAdData call in the base
     * class uses.
     */
    @Override
    public NativeExpressAdInfo getAdData() {
        return this.adInfo;
    }
}
