/*
 * Event named "cfgResponse" that records the outcome of a config request for a slot and scene and
 * serialises it through toJson.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

public class CfgResponseEvent extends BaseEvent {
    private String slotId;
    private String scene;
    private String traceId;
    private int code;
    private String msg;
    private String searchId;
    private int cfgFrom;

    /**
     * Error-style constructor: searchId stays null and cfgFrom stays 0, so toJson omits searchId
     * (org.json drops null values) and writes cfgFrom as 0.
     */
    public CfgResponseEvent(String slotId, String scene, String traceId, int code, String msg) {
        super("cfgResponse");
        this.slotId = slotId;
        this.scene = scene;
        this.traceId = traceId;
        this.code = code;
        this.msg = msg;
    }

    /**
     * Success constructor: code is fixed at 0 and msg at "ok", and searchId and cfgFrom are filled
     * in.
     */
    public CfgResponseEvent(String slotId, String scene, String traceId, String searchId, int cfgFrom) {
        super("cfgResponse");
        this.slotId = slotId;
        this.scene = scene;
        this.traceId = traceId;
        this.code = 0;
        this.msg = "ok";
        this.searchId = searchId;
        this.cfgFrom = cfgFrom;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Each put has its own try block so a failure on one key does not stop the later keys from
        // being written.
        try {
            json.put("slotId", slotId);
        } catch (Exception e) {
        }
        try {
            json.put("scene", scene);
        } catch (Exception e) {
        }
        try {
            json.put("traceId", traceId);
        } catch (Exception e) {
        }
        try {
            json.put("code", code);
        } catch (Exception e) {
        }
        try {
            json.put("msg", msg);
        } catch (Exception e) {
        }
        try {
            json.put("searchId", searchId);
        } catch (Exception e) {
        }
        try {
            json.put("cfgFrom", cfgFrom);
        } catch (Exception e) {
        }
        return json;
    }
}
