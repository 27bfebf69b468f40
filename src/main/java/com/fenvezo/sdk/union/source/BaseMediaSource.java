/*
 * Base for media sources that share one preparation among several listeners. The first
 * prepareSource call records the caller's looper and runs prepareSourceInternal. Later callers are
 * added to the list and immediately receive the cached timeline if there is one. Subclasses call
 * refreshSourceInfo to store a new timeline and manifest and notify every listener. When
 * releaseSource removes the last listener, the state is cleared and releaseSourceInternal runs.
 * Event listeners all go into one shared dispatcher.
 */
package com.fenvezo.sdk.union.source;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.player.Timeline;
import com.fenvezo.sdk.union.handler.Assertions;
import com.fenvezo.sdk.union.upstream.TransferListener;

import java.util.ArrayList;

public abstract class BaseMediaSource implements MediaSource {
    public final ArrayList<SourceInfoRefreshListener> sourceInfoListeners;
    public final MediaSourceEventListener.EventDispatcher eventDispatcher;

    @Nullable public Looper looper;
    @Nullable public Timeline timeline;
    @Nullable public Object manifest;


    public BaseMediaSource() {
        sourceInfoListeners = new ArrayList<>(/* initialCapacity= */ 1);
        eventDispatcher = new MediaSourceEventListener.EventDispatcher();
    }

    /**
     * Stores the values before notifying, so a listener that calls prepareSource during the
     * callback sees the new timeline.
     */
    public final void refreshSourceInfo(Timeline timeline,@Nullable Object manifest) {
        this.timeline = timeline;
        this.manifest = manifest;
        for (SourceInfoRefreshListener listener : sourceInfoListeners) {
            listener.onSourceInfoRefreshed(this,timeline,manifest);
        }
    }

    public abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);

    public abstract void releaseSourceInternal();

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        this.eventDispatcher.addEventListener(handler,eventListener);
    }

    @Override
    public final void prepareSource(SourceInfoRefreshListener listener,@Nullable TransferListener mediaTransferListener) {
        Looper looper = Looper.myLooper();
        // Every prepare call must come from the looper of the first call until all listeners are
        // released, because release resets the looper to null.
        Assertions.checkArgument(this.looper == null || this.looper == looper);
        this.sourceInfoListeners.add(listener);
        if (this.looper == null) {
            this.looper = looper;
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            listener.onSourceInfoRefreshed(this,timeline,this.manifest);
        }
    }

    @Override
    public final void releaseSource(SourceInfoRefreshListener listener) {
        this.sourceInfoListeners.remove(listener);
        // This runs whenever the list ends up empty, even if the removed listener was never
        // registered.
        if (sourceInfoListeners.isEmpty()) {
            this.looper = null;
            this.timeline = null;
            this.manifest = null;
            releaseSourceInternal();
        }
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        this.eventDispatcher.removeEventListener(eventListener);
    }

    public final MediaSourceEventListener.EventDispatcher createEventDispatcher(@Nullable MediaPeriodId mediaPeriodId) {
        return this.eventDispatcher.withParameters(0,mediaPeriodId,0L);
    }
}
