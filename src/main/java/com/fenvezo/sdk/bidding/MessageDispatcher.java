/*
 * Entry point for report events. The constructor creates a queue and starts a MessageSender with a
 * batch size of 5 and a 1000 ms wait. enqueue only offers the event, so a rejected event is
 * dropped and only logged.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

public class MessageDispatcher {
    private Context appContext;
    private BlockingMessageQueue<BaseEvent> queue;
    private final MessageSender sender;

    public MessageDispatcher(Context context) {
        appContext = context.getApplicationContext();
        queue = new BlockingMessageQueue<>();
        sender = new MessageSender(appContext, queue, 5, 1000);
        sender.start();
    }

    public void enqueue(BaseEvent message) {
        if (!queue.offer(message)) {
            if (FenvezoLog.isLoggable()) {
                FenvezoLog.info("Enqueue message failed.");
            }
        }
    }
}
