/*
 * Checks two Home behaviours: a Home row's download button following its download to the install
 * state, and the row recommendation helper never repeating an app. The download test registers
 * free space and starts a consented market. It skips the one-key offer and takes the first shown
 * download button in the window. It checks that button's row sits below the toolbar, clicks it,
 * and alternates running the download services with launcher steps. The recommendation test calls
 * HomeSingleRecommendDdUtil directly under a plain Application with a three-app source list.
 */
package com.obtezo.market.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.market.download.service.RuntimeService;
import com.market.net.data.AppInfoBto;
import com.market.downloader.service.DownloaderService;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.HomeSingleRecommendDdUtil;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** From Home: a Home list row's download button follows the download it starts, as the main screen passes the events on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeDownloadJobTest {

    /**
     * Depth-first in child order: returns v when it is a shown button, else the first shown button
     * below it, else null; a hidden button is passed over and its siblings are still searched.
     */
    private static DownLoadProgressButton firstShownButton(View v) {
        if (v instanceof DownLoadProgressButton && v.isShown()) {
            return (DownLoadProgressButton) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DownLoadProgressButton found = firstShownButton(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeRowButtonDownloadReachesInstallState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            app.getExternalCacheDir().getPath(), app.getExternalCacheDir().getPath() + "/ObtezoMarket",
            app.getFilesDir().getPath()}) {
            // The same stats for each path as in the detail test: 524,288 of 1,048,576 blocks
            // free.
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.skipOneKeyOffer();
            launcher.step();
            DownLoadProgressButton button = firstShownButton(launcher.current().getWindow().getDecorView());
            assertNotNull(launcher.current() + " " + launcher.visibleTexts(), button);
            // its row shows the app's name and the button apart, below Main's toolbar, not under it
            Rect name = AppLauncher.onScreen(((View) button.getParent()).findViewById(R.id.tv_name));
            Rect at = AppLauncher.onScreen(button);
            int toolbarBottom = AppLauncher.onScreen(launcher.current().findViewById(R.id.rl_toolbar_layout)).bottom;
            assertTrue(name + " " + at + " below " + toolbarBottom, !name.isEmpty() && !at.isEmpty()
                && !Rect.intersects(name, at) && Math.min(name.top, at.top) >= toolbarBottom);
            button.performClick();
            java.util.List<Integer> seen = new java.util.ArrayList<>();
            // At most 60 rounds, ending early once the state is 5; unlike the detail test there is
            // no sleep or per-task drain, so only one state per round is recorded.
            for (int i = 0; i < 60 && button.getDownLoadState() != 5; i++) {
                launcher.runServices(DownloaderService.class, RuntimeService.class);
                launcher.step();
                seen.add(button.getDownLoadState());
            }
            // the row follows the download while it runs (the list maps a running download to its paused look), then 5, install
            assertTrue(seen.toString(), seen.stream().anyMatch(s -> s != 0 && s != 5));
            assertEquals(seen.toString(), 5, button.getDownLoadState());
        }
    }

    /** J20's follow-up: the apps recommended under a row come once each, also when the first pass runs short. */
    @Test
    @Config(application = android.app.Application.class)
    public void rowRecommendationsRepeatNoApp() {
        java.util.List<AppInfoBto> source = new java.util.ArrayList<>();
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c"}) {
            AppInfoBto app = new AppInfoBto();
            app.setPackageName(pkg);
            source.add(app);
        }
        // The helper reads this static list; it is set and the copy cache cleared before the call
        // so state from earlier tests does not feed the pick.
        Constants.singleRecommendDdList = source;
        HomeSingleRecommendDdUtil.clearCopyDdCache();
        // b and c are already recommended under the row, so only a is left to add
        java.util.List<AppInfoBto> picked = HomeSingleRecommendDdUtil.getRecommendDdAppList(
            RuntimeEnvironment.getApplication(), null, source.subList(1, 3), null, 1, 2, 0);
        // One result, a, even though the source holds three apps: b and c in the passed sublist
        // are excluded.
        assertEquals(1, picked.size());
        assertEquals("com.example.a", picked.get(0).getPackageName());
    }
}
