/*
 * A process-wide map from slot key to interstitial ad. register and remove keep it current, and
 * get looks the ad up.
 */
package com.fenvezo.sdk.bidding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The interstitial ads whose carousel is being shown, by slot key, so the carousel activity can
 * find the ad it shows.
 */
public class InterstitialAdRegistry {
    private static final InterstitialAdRegistry INSTANCE = new InterstitialAdRegistry();
    /**
     * ConcurrentHashMap lets register, get and remove run from any thread without locking. It
     * rejects null keys, which is why every method checks for null first.
     */
    private final Map<String, MediationInterstitialAd> ads = new ConcurrentHashMap<>();

    public static InterstitialAdRegistry getInstance() {
        return INSTANCE;
    }

    void register(MediationInterstitialAd ad) {
        if (ad != null && ad.getSlotKey() != null) {
            // A second ad under the same slot key replaces the first one.
            ads.put(ad.getSlotKey(), ad);
        }
    }

    public MediationInterstitialAd get(String slotKey) {
        return slotKey == null ? null : ads.get(slotKey);
    }

    void remove(String slotKey) {
        if (slotKey != null) {
            ads.remove(slotKey);
        }
    }
}
