/*
 * A process-wide singleton keeps each registered object with the annotated one-argument methods
 * found on its class and superclasses, in registration order. post moves to the main looper when
 * called from elsewhere, copies the registry under the lock, and then invokes the matching methods
 * outside the lock, so handlers may register or unregister while an event is being delivered.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bus.BusSubscribe;

/**
 * A small in-process event bus: objects register, their @BusSubscribe methods receive the posted
 * events whose type their parameter accepts, on the main thread, until they unregister.
 */
public final class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    /**
     * Keyed by the object itself, so lookup uses its equals and hashCode; the linked map makes
     * delivery follow registration order.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    /** Registers the subscriber's @BusSubscribe methods; registering twice changes nothing. */
    public synchronized void register(Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // Walks up to but not including Object, so annotated methods declared in superclasses,
        // private ones included, are collected as well.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Annotated methods with any parameter count other than one are ignored.
                if (m.isAnnotationPresent(BusSubscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    /** Delivers the event to every matching method of the registered objects, on the main thread. */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters post on the main thread, so delivery always happens on the main looper and
            // an off-thread caller returns before any handler runs.
            main.post(() -> post(event));
            return;
        }
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // The snapshot lets handlers change the registry while this loop runs without a
            // ConcurrentModificationException.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            for (Method m : entry.getValue()) {
                // Rechecked per method, so an object unregistered by an earlier handler of this
                // same event receives nothing further.
                if (m.getParameterTypes()[0].isInstance(event) && isRegistered(entry.getKey())) {
                    try {
                        m.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A failing handler stops delivery to the remaining subscribers, and the
                        // exception propagates out of post.
                        throw new IllegalStateException("event handler failed: " + m, e);
                    }
                }
            }
        }
    }
}
