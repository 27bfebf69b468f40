/*
 * Event named "adnResponse" that records one ad network response for a slot and flattens it into
 * JSON with toJson. One constructor is for a response with ads and carries a price and result
 * count. The other is for an error and carries a status code and message. Fields a constructor
 * does not set keep their defaults: code 0, msg empty, price and resNum 0.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

public class AdnResponseLog extends BaseEvent {

    private String slotId;//广告位id
    private String codeId;//渠道广告位id
    private long channel;//渠道
    private String traceId;
    private int code = 0;//状态码
    private String msg = "";//返回消息
    private int price;//价格
    private int resNum;//返回数量
    private String searchId;//请求id

    /**
     * Response with ads: code stays 0 and msg stays empty.
     */
    public AdnResponseLog(String slotId, String codeId, long channel, String traceId, int price, int resNum, String searchId) {
        super("adnResponse");
        this.slotId = slotId;
        this.codeId = codeId;
        this.channel = channel;
        this.traceId = traceId;
        this.price = price;
        this.resNum = resNum;
        this.searchId = searchId;
    }

    /**
     * Error response: price and resNum stay 0.
     */
    public AdnResponseLog(String slotId, String codeId, long channel, String traceId, String searchId, int code, String msg) {
        super("adnResponse");
        this.slotId = slotId;
        this.codeId = codeId;
        this.channel = channel;
        this.traceId = traceId;
        this.searchId = searchId;
        this.code = code;
        this.msg = msg;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject object = new JSONObject();
        // Each put is guarded on its own, so a failure on one key still leaves the others in the
        // object. With org.json, a null string value removes the key instead of writing null.
        try {
            object.put("slotId", slotId);
        } catch (Exception e) {

        }
        try {
            object.put("codeId", codeId);
        } catch (Exception e) {
        }

        try {
            object.put("channel", channel);
        } catch (Exception e) {
        }
        try {
            object.put("traceId", traceId);
        } catch (Exception e) {
        }
        try {
            object.put("code", code);
        } catch (Exception e) {
        }
        try {
            object.put("msg", msg);
        } catch (Exception e) {
        }
        try {
            object.put("price", price);
        } catch (Exception e) {
        }
        try {
            object.put("resNum", resNum);
        } catch (Exception e) {
        }
        try {
            object.put("searchId", searchId);
        } catch (Exception e) {
        }
        return object;
    }
}
