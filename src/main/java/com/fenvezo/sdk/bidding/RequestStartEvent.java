/*
 * An analytics event named requestStart that carries the slot, scene and trace ids of one request
 * as JSON.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

public class RequestStartEvent extends BaseEvent {
    private final String slotId;
    private final String sceneId;
    private final String traceId;

    public RequestStartEvent(String slotId, String sceneId, String traceId) {
        super("requestStart");
        this.slotId = slotId;
        this.sceneId = sceneId;
        this.traceId = traceId;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Exceptions from put are swallowed, so toJson always returns an object, though it may
        // hold fewer keys.
        try {
            json.put("slotId", slotId);
            json.put("sceneId", sceneId);
            json.put("traceId", traceId);
        } catch (Exception e) {
        }
        return json;
    }
}
