/*
 * Carries the ad, slot, trace and search ids of a shown ad as a recvAdShow event and serializes
 * them to JSON.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

public class AdShowEvent extends BaseEvent {
  private String adId;
  private String slotId;
  private String traceId;
  private String searchId;

  public AdShowEvent(String adId, String slotId, String traceId, String searchId) {
    super("recvAdShow");
    this.adId = adId;
    this.slotId = slotId;
    this.traceId = traceId;
    this.searchId = searchId;
  }

  @Override
  protected JSONObject toJson() {
    JSONObject json = new JSONObject();
    // Each key has its own try, so one failing put does not drop the others; org.json removes a
    // key whose value is null, so null ids are omitted.
    try {
      json.put("adId", adId);
    } catch (Exception e) {
    }
    try {
      json.put("slotId", slotId);
    } catch (Exception e) {
    }
    try {
      json.put("traceId", traceId);
    } catch (Exception e) {
    }
    try {
      json.put("searchId", searchId);
    } catch (Exception e) {
    }
    return json;
  }
}
