/*
 * Checks PreferenceManager's stores and ListUtil's bounds helpers. The first test reads unset keys
 * and writes to the main and cache stores with the immediate flag. It then reads the Android
 * SharedPreferences files behind them directly to show where each value landed. The second test
 * covers null, negative, past-the-end and empty inputs.
 */
package com.obtezo.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceManagerTest {

    /**
     * The start-up copies numbers into Constants with getInt/getLong(key) and treats -1 as "never
     * set" (battery interval, last ad-list times); stores are separate files, and "now" writes reach
     * the file before the call returns.
     */
    @Test
    public void storesKeepTheirOwnValuesAndUnsetNumbersReadMinusOne() {
        PreferenceManager.Prefs main = PreferenceManager.getInstance();
        assertEquals(-1, main.getInt("sp_auto_update_battery_interval_time"));
        assertEquals(-1L, main.getLong("sp_last_battery_time"));
        assertEquals("", main.getString("guid"));

        // The third argument, true, is the immediate write that the file read below depends on.
        main.putLong("sp_last_get_search_pre_ad_list_intervaltime", 1234L, true);
        PreferenceManager.getCacheInstance().putString("home_recommend_info", "{}", true);

        Application app = RuntimeEnvironment.getApplication();
        // The main store's file is market_prefs and the cache's file is market_cache; reading them
        // through getSharedPreferences bypasses PreferenceManager.
        SharedPreferences mainFile = app.getSharedPreferences("market_prefs", 0);
        assertEquals(1234L, mainFile.getLong("sp_last_get_search_pre_ad_list_intervaltime", 0));
        // The cache write is absent from the main file, so it did not land in the main store.
        assertFalse(mainFile.contains("home_recommend_info"));
        assertEquals("{}", app.getSharedPreferences("market_cache", 0).getString("home_recommend_info", null));

        PreferenceManager.historyPrefs().saveString("historyData", "a", true);
        PreferenceManager.historyPrefs().remove("historyData");
        // Removing the key after an immediate save leaves the history store without it.
        assertFalse(PreferenceManager.historyPrefs().contains("historyData"));
    }

    @Test
    public void listBoundsAndNullLists() {
        List<String> list = Arrays.asList("a", "b");
        // A null list counts as out of bounds at index 0. For the two-item list, -1 and 2 (its
        // size) are out and only 0 and 1 are in range, and an empty list has no valid index.
        assertTrue(ListUtil.isIndexOutOfBounds(null, 0));
        assertTrue(ListUtil.isIndexOutOfBounds(list, -1));
        assertTrue(ListUtil.isIndexOutOfBounds(list, 2));
        assertFalse(ListUtil.isIndexOutOfBounds(list, 1));
        assertTrue(ListUtil.isIndexOutOfBounds(Collections.emptyList(), 0));
        assertEquals(0, ListUtil.getSize(null));
        // The null is cast so that the call resolves to the isEmpty that takes a List.
        assertTrue(ListUtil.isEmpty((List<String>) null));
        assertFalse(ListUtil.contains(null, "a"));
    }
}
