/*
 * Callback target for EventBus; data is either a posted object or a StickyEvent.
 */
package com.fenvezo.sdk.union.events;

public interface EventSubscriber {
    void update(Object data);
}
