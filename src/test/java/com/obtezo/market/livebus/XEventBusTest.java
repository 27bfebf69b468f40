/*
 * Checks two buses. XEventBus is keyed by event name and tied to a lifecycle owner, and its sticky
 * observer also gets the last event posted before it subscribed. EventBusManager calls the
 * @BusSubscribe methods of registered objects. The first test posts, subscribes, posts again and
 * then drains the main looper before asserting; the second registers, posts, unregisters and posts
 * once more.
 */
package com.obtezo.market.livebus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bus.BusSubscribe;
import eventbus.EventBusManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XEventBusTest {

    /** A non-sticky observer misses what was posted before it came; a sticky one gets it. */
    @Test
    public void stickyObserversGetTheLastEventOthersOnlyNewOnes() {
        // setup() takes the activity through create, start and resume, so observers bound to it
        // are active.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XEventBus.post("refresh_list_reserve_status", 1);
        List<Object> plain = new ArrayList<>();
        List<Object> sticky = new ArrayList<>();
        // The casts give each method reference an Observer type to target.
        XEventBus.observe(activity, "refresh_list_reserve_status", false, (Observer<Object>) plain::add);
        XEventBus.observe(activity, "refresh_list_reserve_status", true, (Observer<Object>) sticky::add);
        XEventBus.post("refresh_list_reserve_status", 2);
        // Runs whatever is queued on the main looper, so any delivery posted there has happened
        // before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(2), plain);
        assertEquals(Arrays.<Object>asList(1, 2), sticky);
    }

    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        @BusSubscribe
        public void onLogin(String event) {
            received.add(event);
        }
    }

    /** Events reach @BusSubscribe methods only while the object is registered. */
    @Test
    public void busDeliversOnlyToRegisteredSubscribers() {
        Subscriber subscriber = new Subscriber();
        EventBusManager.getInstance().register(subscriber);
        EventBusManager.getInstance().post("login");
        // An Integer event is posted as well; the expected list shows that only the String reaches
        // onLogin.
        EventBusManager.getInstance().post(42);
        EventBusManager.getInstance().unregister(subscriber);
        EventBusManager.getInstance().post("logout");
        assertEquals(Arrays.asList("login"), subscriber.received);
    }
}
