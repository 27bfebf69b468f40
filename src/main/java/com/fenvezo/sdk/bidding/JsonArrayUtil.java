/*
 * Turns a map of custom parameters into a JSONArray of name/value objects.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Custom parameters as the config server takes them: [{"name": key, "value": value}, ...].
 */
class JsonArrayUtil {
    private JsonArrayUtil() {
    }

    static JSONArray parse(Map<String, Object> params) {
        JSONArray array = new JSONArray();
        // A null map gives an empty array, never null.
        if (params == null) {
            return array;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                JSONObject item = new JSONObject();
                item.put("name", entry.getKey());
                // Every value is sent as text, and a null value becomes "null". Example: {"age":
                // 3} becomes [{"name":"age","value":"3"}], in the map's iteration order.
                item.put("value", String.valueOf(entry.getValue()));
                array.put(item);
            } catch (Exception e) {
            }
        }
        return array;
    }
}
