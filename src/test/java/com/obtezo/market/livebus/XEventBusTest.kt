package com.obtezo.market.livebus

import android.app.Application
import androidx.fragment.app.FragmentActivity
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import bus.BusSubscribe
import eventbus.EventBusManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XEventBusTest {

    /** A non-sticky observer misses what was posted before it came; a sticky one gets it. */
    @Test
    fun stickyObserversGetTheLastEventOthersOnlyNewOnes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        XEventBus.post("refresh_list_reserve_status", 1)
        val plain = mutableListOf<Any?>()
        val sticky = mutableListOf<Any?>()
        XEventBus.observe<Any>(activity, "refresh_list_reserve_status", false) { plain.add(it) }
        XEventBus.observe<Any>(activity, "refresh_list_reserve_status", true) { sticky.add(it) }
        XEventBus.post("refresh_list_reserve_status", 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(2), plain)
        assertEquals(listOf<Any?>(1, 2), sticky)
    }

    class Subscriber {
        val received = mutableListOf<String>()

        @BusSubscribe
        fun onLogin(event: String) {
            received.add(event)
        }
    }

    /** Events reach @BusSubscribe methods only while the object is registered. */
    @Test
    fun busDeliversOnlyToRegisteredSubscribers() {
        val subscriber = Subscriber()
        EventBusManager.getInstance().register(subscriber)
        EventBusManager.getInstance().post("login")
        EventBusManager.getInstance().post(42)
        EventBusManager.getInstance().unregister(subscriber)
        EventBusManager.getInstance().post("logout")
        assertEquals(listOf("login"), subscriber.received)
    }
}
