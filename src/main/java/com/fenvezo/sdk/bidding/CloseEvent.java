/*
 * Report event for an ad closing, sent under the name adClose with the ad, slot, trace and search
 * ids.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

public class CloseEvent extends BaseEvent {
    private final String adId;
    private final String slotId;
    private final String traceId;
    private final String searchId;

    public CloseEvent(String adId, String slotId, String traceId, String searchId) {
        super("adClose");
        this.adId = adId;
        this.slotId = slotId;
        this.traceId = traceId;
        this.searchId = searchId;
    }

    @Override
    protected JSONObject toJson() {
        // These field names are the keys the batch's data object carries; a null id is left out,
        // since JSONObject.put with a null value removes the key.
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("slotId", slotId);
            json.put("traceId", traceId);
            json.put("searchId", searchId);
        } catch (Exception e) {
        }
        return json;
    }
}
