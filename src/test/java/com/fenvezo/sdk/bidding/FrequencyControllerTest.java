/*
 * Checks that FrequencyController refuses a request once a slot reaches a limit, and that each
 * limit is reported with its own FenvezoError code. Views are counted only through recordView, so
 * each assertion depends on how many views were recorded before it.
 */
package com.fenvezo.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A slot's show caps: daily count, hourly count and the interval between shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrequencyControllerTest {
    @Test
    public void capsBlockFurtherRequests() {
        FrequencyController.init(RuntimeEnvironment.getApplication());
        FrequencyController caps = FrequencyController.getInstance();
        // No views yet and no interval, so the check passes. The -1 in the fourth place does not
        // block this call.
        assertTrue(caps.checkFrequency("t", "cap_slot", 2, -1, 0).isOk());
        caps.recordView("cap_slot");
        // After one view, a 60000 ms interval blocks a further request, while an interval of 0
        // lets the next check pass.
        assertEquals(FenvezoError.DISPLAY_TIME_INTERVAL_CONTROL, caps.checkFrequency("t", "cap_slot", 2, -1, 60000).getCode());
        assertTrue(caps.checkFrequency("t", "cap_slot", 2, 2, 0).isOk());
        caps.recordView("cap_slot");
        // After two views, a cap of 2 in the fourth place gives the hourly code while 5 in the
        // third does not block. Swapping the two caps gives the daily code instead, which places
        // the daily cap third and the hourly cap fourth.
        assertEquals(FenvezoError.HOURLY_DISPLAY_TIMES_CONTROL, caps.checkFrequency("t", "cap_slot", 5, 2, 0).getCode());
        assertEquals(FenvezoError.DAILY_DISPLAY_TIMES_CONTROL, caps.checkFrequency("t", "cap_slot", 2, 5, 0).getCode());
    }
}
