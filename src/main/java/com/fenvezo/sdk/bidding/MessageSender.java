/*
 * Drains the shared event queue on one daemon thread and posts the events in batches. start
 * submits MessageBatchTask. The task blocks for a first event, then keeps polling with a
 * flushIntervalMs timeout, and sends when the batch reaches batchSize or a poll times out.
 * sendBatch wraps the events, the package name and the device info into one JSON body and posts it
 * synchronously through ReportHttpClient.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageSender {
    private final Context context;
    private final BlockingMessageQueue<BaseEvent> queue;
    private final int batchSize;
    private final long flushIntervalMs;

    /**
     * volatile, so the worker thread sees the value written by the thread that calls start.
     */
    private volatile boolean running = false;
    private final ExecutorService executor;

    MessageSender(Context context, BlockingMessageQueue<BaseEvent> queue, int batchSize, long flushIntervalMs) {
        this.context = context;
        this.queue = queue;
        this.batchSize = batchSize;
        this.flushIntervalMs = flushIntervalMs;
        // A single thread sends batches one at a time in queue order. The daemon flag keeps it
        // from holding the process alive.
        this.executor = Executors.newSingleThreadExecutor(MessageSender::newDaemonThread);
    }

    private static Thread newDaemonThread(Runnable r) {
        Thread thread = new Thread(r, "MessageSender");
        thread.setDaemon(true);
        return thread;
    }

    void start() {
        // A repeated start on the same instance returns early instead of submitting a second task.
        if (running) {
            return;
        }
        running = true;
        executor.submit(new MessageBatchTask());
    }

    private class MessageBatchTask implements Runnable {
        private final List<BaseEvent> pending = new ArrayList<>();

        @Override
        public void run() {
            while (running) {
                try {
                    BaseEvent event = queue.take(); // 阻塞等待（可打断）
                    pending.add(event);
                    while (true) {
                        // Example with batchSize 5 and 1000 ms: events arriving 200 ms apart are
                        // sent as a batch of 5 when the fifth arrives, while one event followed by
                        // 1 s of silence is sent alone.
                        event = queue.poll(flushIntervalMs, TimeUnit.MILLISECONDS);
                        if (event != null) {
                            pending.add(event);
                            if (pending.size() >= batchSize) {
                                flush();
                                break;
                            }
                            continue;
                        }
                        if (pending.isEmpty()) {
                            continue;
                        }
                        flush();
                        break;
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and leaves the loop. The events still pending
                    // are flushed after the loop.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // loop exited: flush remaining pending messages before stopping
            if (!pending.isEmpty()) {
                flush();
            }
        }

        private void flush() {
            if (pending.isEmpty()) {
                return;
            }
            try {
                // A copy is sent and pending is cleared in finally, so a batch whose send fails is
                // not retried.
                sendBatch(new ArrayList<>(pending));
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                pending.clear();
            }
        }
    }

    private int sendBatch(List<BaseEvent> events) {
        if (events == null || events.isEmpty()) {
            return 0;
        }
        FenvezoLog.info("send batch messages: count1=" + events.size());
        JSONObject beaconObj = new JSONObject();
        // Counts only the events whose toMessageJson succeeded. Events that throw are left out of
        // the body.
        int consumed = 0;
        try {
            beaconObj.put("source", context.getPackageName());
            beaconObj.put("base", DeviceInfo.buildDeviceJson());
            JSONObject dataObj = new JSONObject();
            beaconObj.put("active", dataObj);
            JSONArray dataArray = new JSONArray();
            dataObj.put("data", dataArray);
            for (BaseEvent event : events) {
                try {
                    dataArray.put(event.toMessageJson());
                    consumed += 1;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable e) {
            FenvezoLog.info("send batch messages failed: error=" + ((e.getMessage() != null) ? e.getMessage() : e.toString()));
            e.printStackTrace();
            // -1 means the envelope could not be built, and nothing is posted.
            return -1;
        }
        FenvezoLog.info("send batch messages: count2=" + consumed);
        if (consumed > 0) {
            try {
                Pair<Boolean, String> pair = ReportHttpClient.postSync(
                        HttpClientFactory.getDefaultClient(),
                        ReportHttpClient.buildUrl("/v2/send?file=fenvezo_bidding2"),
                        beaconObj.toString());
                boolean result = false;
                // Success needs both a transport success and a response body whose errorCode is 0.
                // Any other outcome returns 0.
                if (pair.first) {
                    try {
                        JSONObject resultObj = new JSONObject(pair.second);
                        result = resultObj.optInt("errorCode", -1) == 0;
                    } catch (Throwable ignored) {
                    }
                }
                FenvezoLog.info("Sending finished: result=" + (result ? "success" : "failed") + ", data=" + pair.second);
                if (result) {
                    return consumed;
                }
            } catch (Throwable e) {
                FenvezoLog.info("sending exception= " + ((e.getMessage() != null) ? e.getMessage() : e.toString()));
            }
        }
        return 0;
    }

}
