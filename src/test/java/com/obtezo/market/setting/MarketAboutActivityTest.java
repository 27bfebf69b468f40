/*
 * Checks the About screen's personalised-ad switch for a returning user. After a first start, the
 * app is started at Mine, Settings and then About are opened by tapping, and the switch must be
 * showing and on. Turning it off and on again must each change the mediation SDK's static
 * personalRecommend field at once, which is read by reflection.
 */
package com.obtezo.market.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.obtezo.appstore.R;
import com.obtezo.market.AppLauncher;
import com.obtezo.ui.fragment.MineJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** About's personalised-ad switch, as a returning user (whose cached config turns the ads on) finds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MarketAboutActivityTest {

    /** The mediation SDK's switch that each ad network gets. */
    private static boolean personalRecommend() throws Exception {
        // The field is private, so it is read through reflection with setAccessible;
        // getBoolean(null) reads it as a static field.
        java.lang.reflect.Field field = Class.forName("com.fenvezo.sdk.bidding.DebugSwitch").getDeclaredField("personalRecommend");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    @Test
    public void theAdSwitchTellsTheAdSdkWhetherPersonalisedAdsAreWanted() throws Exception {
        AppLauncher.firstStart(); // the first start caches the config that turns ads on
        try (AppLauncher app = MineJobsTest.startAtMine()) {
            assertTrue(app.tap("iv_mine_setting"));
            app.runUntil("SettingActivity", 10);
            assertTrue(app.tap("zy_setting_about"));
            app.runUntil("MarketAboutActivity", 10);
            CompoundButton ads = app.current().findViewById(R.id.zy_about_ad_recommend_switch);
            assertTrue(app.current() + " " + ads.isShown() + " " + app.visibleTexts(), ads.isShown() && ads.isChecked());
            // No step runs between the switch and the read, so the change must reach the SDK
            // before setChecked returns.
            ads.setChecked(false);
            assertFalse(personalRecommend());
            ads.setChecked(true);
            assertTrue(personalRecommend());
        }
    }
}
