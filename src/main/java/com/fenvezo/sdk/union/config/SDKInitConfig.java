/*
 * Holds the SDK start-up settings. The Builder writes straight into one private SDKInitConfig, and
 * build() hands back that same object. Setter calls made after build() therefore still change the
 * returned config. Defaults are an empty app id and channel, debug off, a null WX app id and no
 * OAID provider.
 */
package com.fenvezo.sdk.union.config;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.api.OAIDProvider;

public class SDKInitConfig {
    private String mAppId = "";
    private String mWXAppId;
    private String mChannel = "";
    private boolean mIsDebug = false;
    private OAIDProvider mOaidProvider = null;

    private SDKInitConfig() {

    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannel() {
        return mChannel;
    }

    public OAIDProvider getOAIDProvider() {
        return mOaidProvider;
    }

    public String getWXAppId() {
        return mWXAppId;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public static class Builder {
        /**
         * Each builder owns one config, and every build() call on it returns this same instance.
         */
        private SDKInitConfig initSDKConfig = new SDKInitConfig();

        public Builder setAppId(String appId) {
            initSDKConfig.mAppId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            initSDKConfig.mChannel = channel;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            initSDKConfig.mIsDebug = isDebug;
            return this;
        }

        public Builder setWXAppId(String wxappid) {
            initSDKConfig.mWXAppId = wxappid;
            return this;
        }

        /**
         * Null is accepted and leaves getOAIDProvider returning null.
         */
        public Builder setOAIDProvider(@Nullable OAIDProvider oaidProvider){
            initSDKConfig.mOaidProvider = oaidProvider;
            return this;
        }

        public SDKInitConfig build() {
            return initSDKConfig;
        }
    }
}
