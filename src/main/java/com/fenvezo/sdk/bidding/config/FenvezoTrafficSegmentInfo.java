/*
 * Holds segment name/value pairs and turns them into a JSON array of objects with "name" and
 * "value" keys.
 */
package com.fenvezo.sdk.bidding.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Traffic segment tags of the host's users, sent with each config request as name/value pairs.
 */
public class FenvezoTrafficSegmentInfo {
    /**
     * LinkedHashMap keeps insertion order, so the JSON array lists segments in the order they were
     * added.
     */
    private final Map<String, String> segments = new LinkedHashMap<>();

    public static JSONArray parse(FenvezoTrafficSegmentInfo info) {
        JSONArray array = new JSONArray();
        // A null info gives an empty array, never null.
        if (info == null) {
            return array;
        }
        for (Map.Entry<String, String> entry : info.segments.entrySet()) {
            try {
                JSONObject item = new JSONObject();
                item.put("name", entry.getKey());
                item.put("value", entry.getValue());
                array.put(item);
            } catch (Exception e) {
            }
        }
        return array;
    }
}
