/*
 * Describes one ad network from the mediation config and resolves which adapter class loads each
 * ad type. fromJson parses an entry that may list class names, and create builds one from a bare
 * channel id. Both fall back to defaultPaths, which derives class names from a per-channel prefix.
 * A SparseArray keyed by ad type holds the result, and an entry with a negative id or no app id
 * yields null.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad network (adn) as the mediation config names it: its channel id, the app id the host has
 * with it, and the loader class to use for each ad type (1 splash, 2 banner, 3 interstitial,
 * 4 native, 5 reward video, 8 native ad shown as interstitial, 9 self-rendered native).
 */
public class AdnInfo {
    /** Channel ids of the networks this SDK has adapters for. */
    static final long CHANNEL_FENVEZO = 0;
    static final long CHANNEL_BAIDU = 32;
    static final long CHANNEL_GDT = 34;
    static final long CHANNEL_PANGLE = 57;

    private final long id;
    private final String appId;
    private final SparseArray<String> paths;

    public AdnInfo(long id, String appId, SparseArray<String> paths) {
        this.id = id;
        this.appId = appId;
        this.paths = paths;
    }

    public long getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public SparseArray<String> getPaths() {
        return paths;
    }

    /**
     * The network of a config entry, with the SDK's own adapter classes for its channel. A channel
     * without an adapter gets no paths, so its entries fail with "Empty adn loader class path".
     */
    @Nullable
    static AdnInfo create(long channel, String appId, String slotId, int adCount) {
        // Only the channel and app id are checked; a negative channel or an empty app id gives
        // null.
        if (channel < 0 || TextUtils.isEmpty(appId)) {
            return null;
        }
        return new AdnInfo(channel, appId, defaultPaths(channel));
    }

    /**
     * Parses {"id":..,"appId":..,"paths":[{"type":..,"data":"class"}]}; without paths the
     * channel's own adapters are used.
     */
    @Nullable
    static AdnInfo fromJson(@Nullable JSONObject item) {
        if (item == null) {
            return null;
        }
        // The -1 default together with the <= -1 test rejects a missing or negative id.
        long id = item.optLong("id", -1);
        // A missing appId key is rejected by the same check.
        String appId = item.optString("appId");
        if (id <= -1 || TextUtils.isEmpty(appId)) {
            return null;
        }
        SparseArray<String> paths = new SparseArray<>();
        JSONArray pathArray = item.optJSONArray("paths");
        if (pathArray != null) {
            for (int i = 0; i < pathArray.length(); i++) {
                JSONObject pathItem = pathArray.optJSONObject(i);
                if (pathItem == null) {
                    continue;
                }
                int type = pathItem.optInt("type", -1);
                String path = pathItem.optString("data");
                // Entries with a negative type or no class name are skipped; a repeated type keeps
                // the last one.
                if (type >= 0 && !TextUtils.isEmpty(path)) {
                    paths.put(type, path);
                }
            }
        }
        // The fallback applies only when no entry survived, so one valid path turns off all
        // defaults for that network.
        if (paths.size() == 0) {
            paths = defaultPaths(id);
        }
        return new AdnInfo(id, appId, paths);
    }

    private static SparseArray<String> defaultPaths(long channel) {
        SparseArray<String> paths = new SparseArray<>();
        String prefix;
        if (channel == CHANNEL_BAIDU) {
            prefix = "com.fenvezo.sdk.bidding.mediation.baidu.Baidu";
        } else if (channel == CHANNEL_GDT) {
            prefix = "com.fenvezo.sdk.bidding.mediation.gdt.Gdt";
        } else if (channel == CHANNEL_PANGLE) {
            prefix = "com.fenvezo.sdk.bidding.mediation.pangle.Pangle";
        } else if (channel == CHANNEL_FENVEZO) {
            prefix = "com.fenvezo.sdk.bidding.mediation.adroiad.AdroidAd";
        } else {
            // Unknown channels get an empty map, not null, so lookups simply find no class.
            return paths;
        }
        // Each class name is the channel prefix plus the kind's suffix, so type 1 becomes the
        // prefix plus SplashAdLoader.
        paths.put(1, prefix + "SplashAdLoader");
        paths.put(2, prefix + "BannerAdLoader");
        paths.put(3, prefix + "InterstitialAdLoader");
        paths.put(4, prefix + "NativeAdLoader");
        paths.put(5, prefix + "RewardVideoAdLoader");
        // Types 8 and 9 reuse the native loader of type 4.
        paths.put(8, prefix + "NativeAdLoader");
        paths.put(9, prefix + "NativeAdLoader");
        return paths;
    }
}
