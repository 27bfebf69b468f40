/*
 * Persists a server ad configuration response into a private SharedPreferences file and serves it
 * back through lazy in-memory caches. saveConfigJson checks the response, clears the file, then
 * writes the expiry time, each slot's JSON under its own slotId key, the "p_cache" and "a_cache"
 * id lists and the "adn_info" array, with every string value passed through NativeCrypto.encrypt.
 * parseSlot does the per-slot writes through the shared prefsEditor, and the new maps replace the
 * in-memory fields together at the end. The readers load from the file on first use and then
 * answer from memory until the next successful save.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.util.NativeCrypto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置信息的缓存与持久化（SharedPreferences）。
 */
class AdConfigCache {
    private SharedPreferences prefs;
    /**
     * One editor is shared by saveConfigJson and parseSlot, so edits from both pile up on it until
     * the single apply at the end of a save.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * 下次更新配置的时间点
     */
    private long expireAt = -1;

    private Context context;

    /**
     * 缓存的广告位JSON配置信息，key：广告位Id
     */
    private Map<String, String> slotJsonCache = new HashMap<>();

    /**
     * 缓存的广告位集合
     */
    private Set<String> cacheSlotIds = null;
    /**
     * Ids of slots whose waterfallFlow.isFill is 1. It stays null until isFillSlot reads "a_cache"
     * or a save replaces it.
     */
    private Set<String> fillSlotIds = null;

    /**
     * 缓存的渠道Id与 AdnInfo 映射关系
     */
    private Map<Long, AdnInfo> cachedSlots;

    /**
     * Opens the private "fenvezo_bidding_sdk_setting" file and keeps one editor for the object's
     * lifetime.
     */
    AdConfigCache(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("fenvezo_bidding_sdk_setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * 下次获取配置的时间节点
     */
    long getExpireAt() {
        // -1 means "not loaded yet". A file without the key yields 0, which then stays in memory,
        // so the file is read once until a save sets a new value.
        if (expireAt == -1) {
            expireAt = prefs.getLong("expireAt", 0);
        }
        return expireAt;
    }

    /**
     * 读取并解码广告位配置对象JSONString。
     */
    @Nullable
    String readDecodedString(String oriId) {
        try {
            // containsKey is used instead of get() != null so that a slot already found missing or
            // undecodable, which is cached as null, is not read and decrypted again.
            if (slotJsonCache.containsKey(oriId)) {
                return slotJsonCache.get(oriId);
            }
            String encoded = prefs.getString(oriId, "");
            if (TextUtils.isEmpty(encoded)) {
                slotJsonCache.put(oriId, null);
                return null;
            }
            String decoded = NativeCrypto.decrypt(encoded);
            slotJsonCache.put(oriId, decoded);
            return decoded;
        } catch (Throwable ignored) {
        }
        // Reached only when reading or decrypting throws. The failure is remembered as null, the
        // same as an absent key.
        slotJsonCache.put(oriId, null);
        return null;
    }

    /**
     * 获取缓存中的渠道与 AdnInfo 映射关系。
     */
    synchronized Map<Long, AdnInfo> getCachedSlots() {
        // The first call decodes "adn_info" through loadCachedSlots. The same map instance is
        // returned until saveConfigJson swaps in a new one.
        if (cachedSlots == null) {
            cachedSlots = loadCachedSlots();
        }
        return cachedSlots;
    }

    /**
     * 保存广告配置。
     *
     * @return 是否保存成功
     */
    public boolean saveConfigJson(String json) {
        // Nothing is written unless code is 200, "data" exists and data.expiredAt is positive.
        // Example: {"code":200,"data":{"expiredAt":0}} returns false and leaves the stored config
        // as it was.
        try {
            JSONObject config = new JSONObject(json);
            int code = config.optInt("code");
            if (code != 200) {
                return false;
            }
            JSONObject data = config.optJSONObject("data");
            if (data == null) {
                return false;
            }
            long expireAt = data.optLong("expiredAt", -1);
            if (expireAt <= 0) {
                return false;
            }
            // Clearing first drops keys for slots that are absent from the new response. The clear
            // and all the puts reach the file only at apply below.
            prefsEditor.clear();
            this.expireAt = expireAt;
            prefsEditor.putLong("expireAt", this.expireAt);

            // Channel id to AdnInfo. It is filled from data.adnInfo.list when that key exists,
            // otherwise from each slot's bidding and adSlot entries in parseSlot.
            Map<Long, AdnInfo> cachedSlots = new HashMap<>();
            boolean adInfoSaved = false;
            JSONObject adnInfo = data.optJSONObject("adnInfo");
            if (adnInfo != null && adnInfo.has("list")) {
                JSONArray list = adnInfo.optJSONArray("list");
                JSONObject adnItem;
                AdnInfo adn;
                for (int i = 0; i < list.length(); i++) {
                    adnItem = list.optJSONObject(i);
                    adn = AdnInfo.fromJson(adnItem);
                    if (adn != null) {
                        cachedSlots.put(adn.getId(), adn);
                    }
                }
                // This is set even when no list item yields an AdnInfo, so parseSlot then derives
                // nothing from the slots.
                adInfoSaved = true;
            }
            HashMap<String, String> slotJSONMap = new HashMap<>();
            HashSet<String> cachedSlotIds = new HashSet<>();
            HashSet<String> fillSlotIds = new HashSet<>();

            // Slots are parsed one by one and parseSlot's boolean is ignored, so a null slot or
            // one without a slotId is just left out.
            JSONArray array = data.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    parseSlot(
                            array.optJSONObject(i),
                            adInfoSaved ? null : cachedSlots,
                            slotJSONMap, cachedSlotIds, fillSlotIds
                    );
                }
            }
            prefsEditor.putString(
                    "p_cache",
                    NativeCrypto.encrypt(StringUtils.joinWithSeparator(cachedSlotIds, ","))
            );
            prefsEditor.putString(
                    "a_cache",
                    NativeCrypto.encrypt(StringUtils.joinWithSeparator(fillSlotIds, ","))
            );
            // The map is written out in the shape that adnInfoToJson produces, which is the shape
            // loadCachedSlots reads back with adnInfoFromJson.
            JSONArray adnArray = new JSONArray();
            for (Map.Entry<Long, AdnInfo> entry : cachedSlots.entrySet()) {
                AdnInfo adnInfoObject = entry.getValue();
                JSONObject adnInfoItem = adnInfoToJson(adnInfoObject);
                if (adnInfoItem != null) {
                    adnArray.put(adnInfoItem);
                }
            }
            String encodedJson = NativeCrypto.encrypt(adnArray.toString());
            prefsEditor.putString("adn_info", encodedJson);
            // apply writes to disk asynchronously. The in-memory fields below are replaced only
            // after all edits have been queued.
            prefsEditor.apply();
            // All four fields are replaced under the object lock, which is the same lock
            // getCachedSlots holds while it lazily loads.
            synchronized (this) {
                this.slotJsonCache = slotJSONMap;
                this.cacheSlotIds = cachedSlotIds;
                this.fillSlotIds = fillSlotIds;

                this.cachedSlots = cachedSlots;
            }
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    /**
     * 判断广告位是否为保底广告位。
     */
    boolean isFillSlot(String oriSlotId) {
        // Loaded lazily. When no "a_cache" key is stored, the set is built from an empty string.
        if (fillSlotIds == null) {
            String enc = prefs.getString("a_cache", "");
            String data;
            if (!TextUtils.isEmpty(enc)) {
                data = NativeCrypto.decrypt(enc);
            } else {
                data = "";
            }
            fillSlotIds = StringUtils.splitToSet(data, ",");
        }
        return fillSlotIds.contains(oriSlotId);
    }

    @NonNull
    private Map<Long, AdnInfo> loadCachedSlots() {
        // A decrypt or JSON failure keeps whatever entries were added before it, possibly none.
        // The result is never null.
        Map<Long, AdnInfo> cachedSlots = new HashMap<>();
        try {
            String enc = prefs.getString("adn_info", "");

            if (!TextUtils.isEmpty(enc)) {
                String adnInfoData = NativeCrypto.decrypt(enc);
                JSONArray arr = new JSONArray(adnInfoData);
                for (int i = 0; i < arr.length(); i++) {
                    AdnInfo adn = adnInfoFromJson(arr.optJSONObject(i));
                    if (adn != null) {
                        cachedSlots.put(adn.getId(), adn);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return cachedSlots;
    }

    private boolean parseSlot(
            JSONObject slotJSON,
            @Nullable Map<Long, AdnInfo> cachedSlots,
            Map<String, String> slotJSONMap,
            Set<String> cachedSlotIds, Set<String> fillSlotIds) {
        if (slotJSON == null) {
            return false;
        }
        try {
            String slotId = slotJSON.optString("slotId");
            if (TextUtils.isEmpty(slotId)) {
                return false;
            }
            // The raw slot JSON is kept under its slotId. This is the text readDecodedString
            // returns after a save.
            slotJSONMap.put(slotId, slotJSON.toString());
            JSONObject flow = slotJSON.optJSONObject("waterfallFlow");
            // isCache and isFill count only when equal to 1. A missing waterfallFlow counts as 0
            // for both.
            switch (flow != null ? flow.optInt("isCache") : 0) {
                case 1: {
                    cachedSlotIds.add(slotId);
                    break;
                }
                default:
                    break;
            }
            switch (flow != null ? flow.optInt("isFill") : 0) {
                case 1: {
                    fillSlotIds.add(slotId);
                    break;
                }
                default:
                    break;
            }
            if (flow != null) {
                // Each slot's waterfallFlow goes to FrequencyController while parsing, before
                // saveConfigJson applies the file edits.
                FrequencyController.getInstance().updateConfig(slotId, flow);
            }

            // Null when saveConfigJson already took the ADN data from adnInfo.list.
            if (cachedSlots != null) {
                try {
                    JSONArray biddingArray = slotJSON.optJSONArray("bidding");
                    if (biddingArray != null) {
                        for (int i = 0; i < biddingArray.length(); i++) {
                            // Each item has its own try, so a null or malformed entry skips only
                            // that entry.
                            try {
                                JSONObject biddingItem = biddingArray.optJSONObject(i);
                                String appId = biddingItem.optString("appId");
                                long channelType = biddingItem.optLong("channel", -1);
                                String channelSlotId = biddingItem.optString("slotId");
                                int reqLimit = biddingItem.optInt("adCount", 1);
                                // A bidding entry needs an appId, a channel of 0 or more and a
                                // channel slotId. The first entry for a channel wins, and later
                                // ones are skipped by containsKey. Example: channel 0 passes here
                                // but fails the adSlot rule below.
                                if (TextUtils.isEmpty(appId) || channelType <= -1
                                        || cachedSlots.containsKey(channelType)
                                        || TextUtils.isEmpty(channelSlotId)) {
                                    continue;
                                }
                                AdnInfo adnInfo = AdnInfo.create(channelType, appId, channelSlotId, reqLimit);
                                if (adnInfo != null) {
                                    cachedSlots.put(channelType, adnInfo);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable ignored2) {
                }
                try {
                    JSONArray slotJSONArray = slotJSON.optJSONArray("adSlot");
                    if (slotJSONArray != null) {
                        for (int i = 0; i < slotJSONArray.length(); i++) {
                            try {
                                JSONObject item = slotJSONArray.optJSONObject(i);
                                String appId = item.optString("appId");
                                long channelType = item.optLong("channel", -1);
                                String channelSlotId = item.optString("slotId");
                                int reqLimit = item.optInt("adCount", 1);
                                // adSlot entries need a channel above 0 but may lack a slotId.
                                // Bidding entries are read first, so they win for the same
                                // channel.
                                if (TextUtils.isEmpty(appId) || channelType <= 0
                                        || cachedSlots.containsKey(channelType)) {
                                    continue;
                                }
                                AdnInfo adnInfo = AdnInfo.create(channelType, appId, channelSlotId, reqLimit);
                                if (adnInfo != null) {
                                    cachedSlots.put(channelType, adnInfo);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable ignored3) {
                }
            }
            String jsonStr = slotJSON.toString();
            String encoded = NativeCrypto.encrypt(jsonStr);
            // Goes onto the shared editor and becomes durable only when saveConfigJson calls
            // apply.
            prefsEditor.putString(slotId, encoded);
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    @Nullable
    private JSONObject adnInfoToJson(AdnInfo adn) {
        if (adn == null) {
            return null;
        }
        try {
            // Builds {"id","appId","paths":[{"type","data"}]}. "paths" is left out when getPaths
            // returns null.
            JSONObject item = new JSONObject();
            item.put("id", adn.getId());
            item.put("appId", adn.getAppId());
            SparseArray<String> pathSparseArray = adn.getPaths();
            if (pathSparseArray != null) {
                JSONArray paths = new JSONArray();
                for (int i = 0; i < pathSparseArray.size(); i++) {
                    JSONObject pathItem = new JSONObject();
                    pathItem.put("type", pathSparseArray.keyAt(i));
                    pathItem.put("data", pathSparseArray.valueAt(i));
                    paths.put(pathItem);
                }
                item.put("paths", paths);
            }
            return item;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Nullable
    private AdnInfo adnInfoFromJson(JSONObject item) {
        if (item == null) {
            return null;
        }
        try {
            // Entries without an id of 0 or more, or without a non-empty appId, are dropped. A
            // path item needs type ≥ 0 and non-empty data. Example:
            // {"id":3,"appId":"x","paths":[{"type":-1,"data":"p"}]} gives an AdnInfo with no
            // paths.
            long id = item.optLong("id", -1);
            String appId = item.optString("appId");
            if (id <= -1 || TextUtils.isEmpty(appId)) {
                return null;
            }
            SparseArray<String> paths = new SparseArray<>();
            JSONArray pathArray = item.optJSONArray("paths");
            if (pathArray != null) {
                JSONObject pathItem;
                int type;
                String path;
                for (int j = 0; j < pathArray.length(); j++) {
                    pathItem = pathArray.optJSONObject(j);
                    if (pathItem != null) {
                        type = pathItem.optInt("type", -1);
                        path = pathItem.optString("data");
                        if (type >= 0 && !TextUtils.isEmpty(path)) {
                            paths.put(type, path);
                        }
                    }
                }
            }
            return new AdnInfo(id, appId, paths);
        } catch (Throwable ignored) {
        }
        return null;
    }
}
