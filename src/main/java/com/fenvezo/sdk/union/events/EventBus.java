/*
 * Routes events by string key to at most one subscriber per key, delivering them synchronously on
 * the caller's thread while holding the subscribers lock. A sticky event posted when no subscriber
 * exists is parked in stickyEvents. It is handed over once, either to the next subscriber
 * registered under that key or to a getSticky caller. A pass through run() on the dispatcher
 * thread drops parked entries whose lifetime has ended. Subscribers get the raw object from post
 * but the StickyEvent wrapper itself from postSticky and register.
 */
package com.fenvezo.sdk.union.events;

import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus implements Runnable {
    public static EventBus instance;
    public final Map<String, EventSubscriber> subscribers = new ConcurrentHashMap<>();
    public final Map<String, StickyEvent> stickyEvents = new ConcurrentHashMap<>();

    public static EventBus get() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }

        return instance;
    }

    public void register(String key, EventSubscriber subscriber) {
        synchronized(subscribers) {
            EventSubscriber oldSubscriber = subscribers.get(key);
            // Registering the same instance again returns early, so a parked sticky event is
            // neither consumed nor delivered a second time.
            if (oldSubscriber == subscriber) {
                return;
            }

            subscribers.put(key, subscriber);
            if (stickyEvents.containsKey(key)) {
                // The sticky event is removed before delivery, so only this first subscriber
                // receives it. An expired one is dropped silently.
                StickyEvent sticky = stickyEvents.remove(key);
                if (sticky != null && !sticky.isExpired()) {
                    subscriber.update(sticky);
                }
            }

        }
    }

    public void unregister(String key) {
        synchronized(subscribers) {
            subscribers.remove(key);
        }
    }

    public void post(String key, Object data) {
        synchronized(subscribers) {
            EventSubscriber subscriber = subscribers.get(key);
            // With no subscriber the data is discarded; only postSticky keeps events for later.
            if (subscriber != null) {
                subscriber.update(data);
            }

        }
    }

    public void postSticky(String key, StickyEvent event) {
        synchronized(subscribers) {
            EventSubscriber subscriber = subscribers.get(key);
            if (subscriber != null) {
                subscriber.update(event);
            } else {
                RtLog.i("Put stick event and start timing: key=" + key);
                // Replaces any earlier parked event under the same key.
                stickyEvents.put(key, event);
                // Schedule a cleanup pass for expired sticky events
                ThreadDispatcher.runOnDispatcherThreadIfNotExist(this, 5000L);
            }

        }
    }

    public StickyEvent getSticky(String key) {
        synchronized(stickyEvents) {
            StickyEvent event = stickyEvents.remove(key);
            // Consumes the entry, so a second call returns null, as does an expired event.
            return event != null && event.isExpired() ? null : event;
        }
    }

    @Override
    public void run() {
        RtLog.i("Start cleaning up invalid events.");
        synchronized(stickyEvents) {
            try {
                Iterator<Map.Entry<String, StickyEvent>> iterator = stickyEvents.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, StickyEvent> entry = iterator.next();
                    StickyEvent event = entry.getValue();
                    RtLog.i("Check expired: key=" + entry.getKey() + ", isExpired=" + event.isExpired());
                    if (event.isExpired()) {
                        // Removes through the iterator so the loop keeps walking the shrinking
                        // map.
                        iterator.remove();
                        RtLog.i("Remove invalid event: " + entry.getKey());
                    }
                }
            } catch (Throwable ignored) {
            }

        }
    }
}
