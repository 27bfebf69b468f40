/*
 * A settings bundle put together by its nested Builder. Each setter writes straight into one
 * private instance, and build hands that instance back. The getters only read. Nothing here
 * validates or defaults a value, so any field never set stays null, or false for debug.
 */
package com.fenvezo.sdk.bidding.config;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.OaidProvider;

import java.util.Map;

/**
 * What the host gives FenvezoBidding.initialize: its app id with the mediation service, the
 * networks it registered, an OAID source, extra custom parameters and the debug switch.
 */
public class FenvezoBiddingInitConfig {
    private String appId;
    private boolean debug;
    private OaidProvider oaidProvider;
    private FenvezoMediationConfig mediationConfig;
    private Map<String, Object> extraParam;
    private FenvezoTrafficSegmentInfo fenvezoTrafficSegmentInfo;

    /**
     * Private so that instances come only from Builder, which as a nested class can set the fields
     * directly.
     */
    private FenvezoBiddingInitConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public OaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public FenvezoMediationConfig getMediationConfig() {
        return mediationConfig;
    }

    public Map<String, Object> getExtraParam() {
        return extraParam;
    }

    public FenvezoTrafficSegmentInfo getFenvezoTrafficSegmentInfo() {
        return fenvezoTrafficSegmentInfo;
    }

    public static class Builder {
        /**
         * The Builder owns exactly one config from the moment it is created, and build returns
         * that same object rather than a copy. Setters called after build still change the config
         * already handed out, and calling build twice yields the same instance.
         */
        private final FenvezoBiddingInitConfig config = new FenvezoBiddingInitConfig();

        public Builder setAppId(@NonNull String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setOaidProvider(OaidProvider oaidProvider) {
            config.oaidProvider = oaidProvider;
            return this;
        }

        public Builder setMediationConfig(FenvezoMediationConfig mediationConfig) {
            config.mediationConfig = mediationConfig;
            return this;
        }

        /**
         * Stores the caller's map by reference, so later changes to that map show through
         * getExtraParam.
         */
        public Builder setExtraParam(Map<String, Object> extraParam) {
            config.extraParam = extraParam;
            return this;
        }

        public Builder setFenvezoTrafficSegmentInfo(FenvezoTrafficSegmentInfo fenvezoTrafficSegmentInfo) {
            config.fenvezoTrafficSegmentInfo = fenvezoTrafficSegmentInfo;
            return this;
        }

        public FenvezoBiddingInitConfig build() {
            return config;
        }
    }
}
