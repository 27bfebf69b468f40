/*
 * Reads the "oaid" global setting once per getDeviceIds call and reports it to the listener
 * synchronously, on the calling thread.
 */
package com.obtezo.market.utils.terminal;

import android.text.TextUtils;

import com.obtezo.app.MarketApplication;

/**
 * Fetches the OAID (the advertising id of the mobile security alliance service) for DeviceInfoCache
 * and hands it to the listener with whether the service answered. The alliance's SDK and service
 * can't be had here, so the id is read where the system publishes it (global setting "oaid");
 * without one the service counts as unsupported.
 */
class OAIDHelper {

    interface OnOaidListener {
        void onOaid(boolean supported, String oaid);
    }

    private final OnOaidListener listener;

    OAIDHelper(OnOaidListener listener) {
        this.listener = listener;
    }

    /** certPem signs the request to the service; forceUpdate asks again even after an answer. */
    void getDeviceIds(String certPem, boolean forceUpdate) {
        String oaid = null;
        try {
            // A read error leaves oaid null. supported is true only for a non-empty value, so an
            // empty setting and a missing one both report unsupported.
            oaid = android.provider.Settings.Global.getString(
                    MarketApplication.getRootContext().getContentResolver(), "oaid");
        } catch (Exception e) {
        }
        listener.onOaid(!TextUtils.isEmpty(oaid), oaid);
    }
}
