/*
 * Event record named "bidResponse" carrying slot, trace and search IDs plus a status code and
 * message, serialized by toJson.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

/**
 * bidResponse 事件的上报数据
 */
public class BidResponseRecord extends BaseEvent{
    private String slotId;
    private String traceId;
    private String searchId;
    /**
     * The three-argument constructor leaves these at 0 and "ok", i.e. a successful response.
     */
    private int code = 0;
    private String message = "ok";

    public BidResponseRecord(String slotId, String traceId, String searchId){
        super("bidResponse");
        this.slotId = slotId;
        this.traceId = traceId;
        this.searchId = searchId;
    }

    public BidResponseRecord(String slotId, String traceId, String searchId, int code, String message){
        super("bidResponse");
        this.slotId = slotId;
        this.traceId = traceId;
        this.searchId = searchId;
        this.code = code;
        this.message = message;
    }

    @Override
    protected JSONObject toJson() {
        // Each put has its own try so a failure on one field does not drop the others; on
        // Android's org.json, a null value removes the key instead of storing it. The message goes
        // under the key "msg".
        JSONObject object = new JSONObject();
        try{
            object.put("slotId", slotId);
        }catch (Exception e){}
        try{
            object.put("traceId", traceId);
        }catch (Exception e){}
        try{
            object.put("searchId", searchId);
        }catch (Exception e){}
        try{
            object.put("code", code);
        }catch (Exception e){}
        try{
            object.put("msg", message);
        }catch (Exception e){}
        return object;
    }
}
