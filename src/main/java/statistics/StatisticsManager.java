/*
 * Turns screen events into report requests. All four public entry points funnel into send, which
 * drops the event until the static init flag is set. It then builds one JSON payload per event and
 * hands it to the global request manager. Events sent before init are discarded, not queued, and
 * failures from building the JSON or from the server are only logged.
 */
package statistics;

import com.obtezo.common.util.MarketLog;
import com.obtezo.market.network.GlobalRequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Page and click events of the screens (tab and menu clicks, page shows, banner clicks). Each event
 * goes to the market server through the unified report (API 101106) with source "market_event".
 * Nothing is sent before {@link #init()}, which the start does once consent is given.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /**
     * Static and volatile, so an init on one thread is seen by send on any other; nothing clears
     * it.
     */
    private static volatile boolean initialized;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** Starts sending events. */
    public static void init() {
        initialized = true;
    }

    public void reportEvent(String event, String page, Map<String, ?> params) {
        send(event, page, null, params);
    }

    /** An event of one item of a page (e.g. a banner of a block). */
    public void reportEvent(String event, String page, String id, Map<String, ?> params) {
        send(event, page, id, params);
    }

    public void trackEvent(String event, String page, Map<String, ?> params) {
        send(event, page, null, params);
    }

    public void onEvent(String event, String page, Map<String, ?> params) {
        send(event, page, null, params);
    }

    private void send(String event, String page, String id, Map<String, ?> params) {
        if (!initialized) {
            return;
        }
        try {
            JSONObject active = new JSONObject();
            active.put("event", event);
            active.put("scene", page);
            if (id != null) {
                active.put("id", id);
            }
            if (params != null) {
                // The params are stored as a JSON string inside the event, not as a nested object:
                // {"a":1} becomes "other":"{\"a\":1}".
                active.put("other", new JSONObject(params).toString());
            }
            active.put("ext", new JSONObject().put("reportTime", System.currentTimeMillis()));
            JSONObject payload = new JSONObject();
            payload.put("source", "market_event");
            // Each payload carries a one-element array, so every event is its own request.
            payload.put("active", new JSONArray().put(active));
            GlobalRequestManager.INSTANCE.reportUnify(null, null, payload.toString(),
                    info -> null,
                    (code, message) -> {
                        MarketLog.errorWithTag(TAG, "report " + event + " failed: " + code + " " + message);
                        return null;
                    });
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "report " + event + " failed: " + e.getMessage());
        }
    }
}
