/*
 * Batches queued own events on one daemon thread and sends each batch through ContentResolver.call
 * to a provider in the app's own package. start launches FlushTask once. The task waits for a
 * first event, then collects more until batchSize is reached or no new event arrives within
 * flushIntervalMillis. flushBatch then calls sendEvents, retrying up to three times. A batch that
 * still fails is dropped, not put back on the queue.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.device.RtLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 自有事件发送管理器
 * 负责从队列中取出事件并批量发送
 */
public class OwnEventFlusher {
    public final Context context;
    public final SDKInitConfig config;
    public final EventQueue eventQueue;
    public final int batchSize;
    public final long flushIntervalMillis;

    public final ExecutorService flushExecutor;
    /**
     * Stops start from submitting a second task and keeps FlushTask looping; nothing in this class
     * sets it back to false.
     */
    public volatile boolean running = false;

    public OwnEventFlusher(Context context, SDKInitConfig config, EventQueue eventQueue,
                           int batchSize, long flushIntervalMillis) {
        this.context = context;
        this.config = config;
        this.eventQueue = eventQueue;
        this.batchSize = batchSize;
        this.flushIntervalMillis = flushIntervalMillis;
        // A single thread sends batches one after another, and as a daemon it does not keep the
        // JVM from exiting.
        this.flushExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "OwnEventFlusher");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * 启动发送管理器
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        flushExecutor.submit(new FlushTask());
    }

    /**
     * 调用主进程 ContentProvider 批量发送事件
     */
    public final boolean sendEvents(List<OwnEvent> events) {
        try {
            // 将事件列表序列化为 JSON 字符串
            String eventsJson = OwnEvent.toJsonArrayString(events);

            // 构建 Bundle 参数
            Bundle bundle = new Bundle();
            bundle.putString("key_own_events_data", eventsJson);
            bundle.putString("key_appid", config.getAppId());
            bundle.putBoolean("key_debug", config.isDebug());
            bundle.putString("key_oaid", DeviceInfo.getRawOAID());

            // 通过 ContentResolver.call() 调用主进程
            String authority = context.getPackageName() + ".fenvezo.union.AD_REQUEST_PROVIDER";
            Uri uri = Uri.parse("content://" + authority);

            // The provider method "reportOwnEvents" receives the JSON batch together with the app
            // id, debug flag and raw OAID under the keys set above.
            Bundle result = context.getContentResolver().call(
                    uri,
                    "reportOwnEvents",
                    null,
                    bundle
            );

            // 检查返回结果
            if (result != null && result.getInt("code") == 0) {
                RtLog.i("OwnEventFlusher: flush to main process success, count=" + events.size());
                return true;
            } else {
                RtLog.w("OwnEventFlusher: flush to main process failed, result=" +
                        (result != null ? result.getInt("code") : "null"));
            }
            return false;
        } catch (Exception e) {
            RtLog.w("OwnEventFlusher: IPC call failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * 发送任务
     */
    public class FlushTask implements Runnable {
        public final List<OwnEvent> pendingEvents = new ArrayList<>();

        @Override
        public void run() {
            while (running) {
                try {
                    // 阻塞等待第一个事件，避免CPU空转
                    OwnEvent firstEvent = eventQueue.take();
                    pendingEvents.add(firstEvent);
                    // 尝试聚合更多事件直到达到条件
                    while (true) {
                        // 尝试从队列中取出事件（带超时）
                        OwnEvent event = eventQueue.poll(flushIntervalMillis, TimeUnit.MILLISECONDS);

                        if (event != null) {
                            // 获取到事件，加入待发送列表
                            pendingEvents.add(event);

                            // 达到批处理大小，立即发送
                            if (pendingEvents.size() >= batchSize) {
                                flushBatch();
                                break;
                            }
                        } else {
                            // 超时但有待发送事件，发送批次
                            if (!pendingEvents.isEmpty()) {
                                flushBatch();
                                break;
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    // 线程被中断，退出循环
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    // Other exceptions are printed and the loop continues; events already in
                    // pendingEvents stay there and join the next batch.
                    e.printStackTrace();
                }
            }

            // Events collected before an interrupt get one last send here; because the interrupt
            // flag was restored, a failed attempt ends at the first retry sleep.
            if(!pendingEvents.isEmpty()) {
                flushBatch();
            }
        }

        /**
         * 发送批次事件
         */
        public final void flushBatch() {
            if (pendingEvents.isEmpty()) {
                return;
            }

            List<OwnEvent> batch = new ArrayList<>(pendingEvents);
            // A retryTimes of 3 allows four sendEvents calls with 3 s pauses between them, about 9
            // s of waiting before the batch is discarded.
            int retryTimes = 3;
            int retryCount = 0;
            boolean success = false;

            while (retryCount <= retryTimes) {
                success = sendEvents(batch);
                if (success) {
                    pendingEvents.clear();
                    return;
                }

                retryCount++;
                if (retryCount <= retryTimes) {
                    try {
                        Thread.sleep(3000); // 重试前暂停3秒
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            RtLog.w("OwnEventFlusher: discard batch after " + retryTimes + " retries, count=" + pendingEvents.size());
            pendingEvents.clear();
        }
    }
}
