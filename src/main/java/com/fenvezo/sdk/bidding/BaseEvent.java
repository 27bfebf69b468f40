/*
 * Base of the queued report events: subclasses supply their fields as JSON, and the base wraps
 * them with the event name and a timestamp.
 */
package com.fenvezo.sdk.bidding;

import org.json.JSONObject;

/**
 * A report event queued by AdEventReporter and sent in batches by MessageSender: the event name,
 * the time it happened and the event's own fields.
 */
public abstract class BaseEvent {
    private final String eventId;
    private final long time;

    protected BaseEvent(String eventId) {
        this.eventId = eventId;
        // The time is taken when the event is built, not when its batch is sent.
        this.time = System.currentTimeMillis();
    }

    public String getEventId() {
        return eventId;
    }

    protected abstract JSONObject toJson();

    /**
     * The event as one entry of a batch: {"event": name, "time": ms, "data": fields}.
     */
    JSONObject toMessageJson() {
        JSONObject json = new JSONObject();
        // A failure while filling leaves this entry partly filled instead of failing the whole
        // batch.
        try {
            json.put("event", eventId);
            json.put("time", time);
            json.put("data", toJson());
        } catch (Exception e) {
        }
        return json;
    }
}
