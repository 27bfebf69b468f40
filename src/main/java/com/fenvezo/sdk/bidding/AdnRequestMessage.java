/*
 * Event named "adnRequest" that records one request to an ad network: slot id, code id, trace id,
 * channel, search id and requested count. toJson turns these into a flat JSON object.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

/**
 * ADN请求事件消息
 */
public class AdnRequestMessage extends BaseEvent {
    private String slotId;
    private String codeId;
    private String traceId;

    private long channel;
    private String searchId;
    private int reqNum;

    public AdnRequestMessage(String slotId, String codeId, String traceId, long channel,
                             String searchId, int reqNum) {
        super("adnRequest");
        this.slotId = slotId;
        this.codeId = codeId;
        this.traceId = traceId;
        this.channel = channel;
        this.searchId = searchId;
        this.reqNum = reqNum;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject data = new JSONObject();
        // Each put has its own try, so a put that throws drops only its own field and the others
        // are still written.
        try {
            data.put("slotId", slotId);
        } catch (Exception ignored) {
        }
        try {
            data.put("codeId", codeId);
        } catch (Exception ignored) {
        }
        try {
            data.put("traceId", traceId);
        } catch (Exception ignored) {
        }
        try {
            data.put("channel", channel);
        } catch (Exception ignored) {
        }
        try {
            data.put("searchId", searchId);
        } catch (Exception ignored) {
        }
        try {
            data.put("reqNum", reqNum);
        } catch (Exception ignored) {
        }
        return data;
    }
}
