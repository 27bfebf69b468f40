/*
 * Converts tracking events between a name plus parameter map and org.json form, so lists of events
 * can travel as one JSON array string, written by toJsonArrayString and read by
 * fromJsonArrayString. Each event is a flat JSON object: the "eventName" key holds the name and
 * every other key is a parameter. Only numbers and strings survive in either direction. Parsing
 * never throws; bad input yields fewer events or none.
 */
package com.fenvezo.sdk.union.track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自有事件：事件名及其参数，可与JSON相互转换
 */
public class OwnEvent {
    public final String eventName;
    /**
     * Values are expected to be Long, Integer, Float, Double or String, because toJsonObject drops
     * any other type. The map is stored as passed in, not copied.
     */
    public final Map<String, Object> params;
    public OwnEvent(String name, Map<String, Object> params) {
        this.eventName = name;
        this.params = params;
    }

    /**
     * JSON数组字符串反序列化为OwnEvent列表
     * @param eventsJson JSON 字符串
     * @return OwnEvent 列表
     */
    public static List<OwnEvent> fromJsonArrayString(String eventsJson) {
        List<OwnEvent> eventList = new ArrayList<>();

        if (eventsJson != null && !eventsJson.isEmpty()) {
            try {
                // A string that is not a JSON array throws here, and the catch returns an empty
                // list. An element that is not an object becomes null through optJSONObject and is
                // skipped.
                JSONArray jsonArray = new JSONArray(eventsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    OwnEvent ownEvent = fromJsonObject(jsonArray.optJSONObject(i));
                    if (ownEvent != null) {
                        eventList.add(ownEvent);
                    }
                }
            } catch (Throwable e) {
                // do nothing
            }
        }

        return eventList;
    }

    /**
     * JSON字符串反序列化为OwnEvent对象
     * @param jsonObj JSON 字符串对象
     * @return OwnEvent 对象
     */
    public static OwnEvent fromJsonObject(JSONObject jsonObj) {
        if (jsonObj == null) return null;

        try {
            // A missing name becomes "" rather than null.
            String eventName = jsonObj.optString("eventName", "");
            Map<String, Object> params = new HashMap<>();

            // 遍历所有字段，除了eventName都作为参数处理
            for (Iterator it = jsonObj.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                if (!"eventName".equals(key)) {
                    Object value = jsonObj.opt(key);
                    // 根据值类型进行转换
                    if (value instanceof Number) {
                        Number numValue = (Number) value;
                        if (value instanceof Double || value instanceof Float) {
                            params.put(key, numValue.doubleValue());
                        } else {
                            params.put(key, numValue.longValue());
                        }
                    } else if (value instanceof String) {
                        params.put(key, value);
                    }
                }
            }
            return new OwnEvent(eventName, params);
        } catch (Throwable e) {
            // do nothing
        }
        return null;
    }

    /**
     * 将OwnEvent列表序列化为JSON数组字符串
     * @param ownEvents OwnEvent 列表
     * @return JSON 数组字符串
     */
    public static String toJsonArrayString(List<OwnEvent> ownEvents) {
        JSONArray jsonArray = new JSONArray();
        if (ownEvents != null) {
            for (OwnEvent ownEvent : ownEvents) {
                // Null list entries are skipped, and a null list serializes to "[]".
                if (ownEvent != null) {
                    jsonArray.put(ownEvent.toJsonObject());
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * 将当前OwnEvent对象转换为JSON字符串对象
     * @return JSON 字符串对象
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", this.eventName);
            if (this.params != null && !this.params.isEmpty()) {
                for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                    // Each entry has its own try, so one failing put, such as a NaN double that
                    // org.json rejects, drops only that key and not the whole object.
                    try {
                        Object value = entry.getValue();
                        // 根据值类型决定存入方式
                        if (value instanceof Long) {
                            json.put(entry.getKey(), (Long) value);
                        } else if (value instanceof Integer) {
                            json.put(entry.getKey(), (Integer) value);
                        } else if (value instanceof String) {
                            json.put(entry.getKey(), (String) value);
                        } else if (value instanceof Float) {
                            json.put(entry.getKey(), (Float) value);
                        } else if (value instanceof Double) {
                            json.put(entry.getKey(), (Double) value);
                        }
                    } catch (Throwable e) {
                        // do nothing
                    }
                }
            }
        } catch (Throwable e) {
            // do nothing
        }

        return json;
    }
}
