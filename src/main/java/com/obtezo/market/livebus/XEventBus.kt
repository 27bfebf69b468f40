/*
 * Each key has one LiveData that holds versioned events. A global counter numbers every post, and
 * every observer is wrapped so that it skips events no newer than the counter's value when it
 * registered, unless it is sticky. The map of wrappers lets the same observer be replaced or
 * removed by key.
 */
package com.obtezo.market.livebus

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keyed events on LiveData: post(key, value) reaches the observers of that key while their
 * lifecycle owner is at least started. A sticky observer also gets the last value posted before
 * it came; a non-sticky one only what is posted after.
 */
object XEventBus {

    private class Event(val version: Int, val value: Any?)

    private val counter = AtomicInteger()
    private val channels = HashMap<String, MutableLiveData<Event>>()
    private val wrappers = HashMap<Pair<String, Observer<*>>, Observer<Event>>()

    @Synchronized
    private fun channel(key: String): MutableLiveData<Event> = channels.getOrPut(key) { MutableLiveData() }

    @JvmStatic
    fun post(key: String, value: Any?) {
        val live = channel(key)
        // Versions are unique across all keys and start at 1, so a sticky observer's threshold of
        // 0 accepts any stored event.
        val next = Event(counter.incrementAndGet(), value)
        // Off the main thread postValue is used, and several quick posts made before delivery
        // collapse into the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) live.value = next else live.postValue(next)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> observe(owner: LifecycleOwner, key: String, sticky: Boolean, observer: Observer<T>) {
        val live = channel(key)
        // Example: after three posts the counter is 3, so a non-sticky observer rejects the
        // replayed event 3 and first receives version 4.
        val since = if (sticky) 0 else counter.get()
        val wrapper = Observer<Event> { event ->
            if (event != null && event.version > since) observer.onChanged(event.value as T)
        }
        synchronized(this) {
            wrappers.remove(key to observer)?.let { live.removeObserver(it) }
            wrappers[key to observer] = wrapper
        }
        live.observe(owner, wrapper)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_DESTROY) synchronized(this) {
                if (wrappers[key to observer] === wrapper) wrappers.remove(key to observer)
            }
        })
    }

    @JvmStatic
    fun <T> removeObserver(key: String, observer: Observer<T>) {
        val wrapper = synchronized(this) { wrappers.remove(key to observer) } ?: return
        channel(key).removeObserver(wrapper)
    }
}
