/*
 * Builds the JSON body of an "adFill" event: one constructor records a successful fill with its
 * trace id, the other a failed fill with an error code and message. BaseEvent calls toJson() to
 * get the payload.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

/**
 * An ad was filled (or failed to fill, with the error code and message).
 */
public class FillEvent extends BaseEvent {
    private final String adId;
    private final String slotId;
    /**
     * Not final because only the success constructor sets it. A failed fill leaves it null, and
     * Android's JSONObject.put drops a key whose value is null, so "traceId" is then absent.
     */
    private String traceId;
    private final String searchId;
    /**
     * The success constructor keeps these defaults, so a fill always reports code 0 and "ok".
     */
    private int code = 0;
    private String message = "ok";

    public FillEvent(String adId, String slotId, String traceId, String searchId) {
        super("adFill");
        this.adId = adId;
        this.slotId = slotId;
        this.traceId = traceId;
        this.searchId = searchId;
    }

    public FillEvent(String adId, String slotId, int code, String message, String searchId) {
        super("adFill");
        this.adId = adId;
        this.slotId = slotId;
        this.code = code;
        this.message = message;
        this.searchId = searchId;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        // If a put throws, the keys added before it stay and the partial object is still returned.
        try {
            json.put("adId", adId);
            json.put("slotId", slotId);
            json.put("traceId", traceId);
            json.put("searchId", searchId);
            json.put("code", code);
            json.put("msg", message);
        } catch (Exception e) {
        }
        return json;
    }
}
