/*
 * Declares a Binder interface whose getters each return a device, SIM, line or voicemail value as
 * a String.
 */
package com.fenvezo.sdk.union.device;

import android.os.IInterface;

public interface PhoneSubInfo extends IInterface {
    String getDeviceId();

    String getDeviceSvn();

    String getIccSerialNumber();

    String getLine1AlphaTag();

    String getLine1Number();

    String getSubscriberId();

    String getVoiceMailAlphaTag();

    String getVoiceMailNumber();
}
