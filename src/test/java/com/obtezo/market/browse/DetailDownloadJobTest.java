/*
 * Clicks the app detail page's bottom download button and drives the download services until the
 * button reports its install state. Free space is first registered for the root, external storage,
 * cache, cache subfolder and files paths. The detail then opens from a market link through
 * SchemeActivity. Each round runs both download services, sleeps, and drains the main looper one
 * task at a time, recording the button's state after each task. The recorded states must include
 * the progress state and end in the install state.
 */
package com.obtezo.market.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.market.download.service.RuntimeService;
import com.market.downloader.service.DownloaderService;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The app detail page's bottom button follows the download it starts, as the download events reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DetailDownloadJobTest {

    @Test
    public void detailButtonDownloadReachesInstallState() throws Exception {
        // Mounted external storage together with the registered stats gives the download a place
        // with room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            app.getExternalCacheDir().getPath(), app.getExternalCacheDir().getPath() + "/ObtezoMarket",
            app.getFilesDir().getPath()}) {
            // Each path gets 1,048,576 blocks, of which 524,288 are free and 524,288 available.
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sample.notes"));
        link.setComponent(new ComponentName(app, "com.obtezo.market.SchemeActivity"));
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.launch(link);
            Activity detail = launcher.runUntil("AppDetailActivity", 40);
            // One more step so the detail has bound its button before the click.
            launcher.step();
            DownLoadProgressButton button = detail.findViewById(R.id.ll_download).findViewById(R.id.btn_download);
            button.performClick();
            java.util.List<Integer> seen = new java.util.ArrayList<>();
            // At most 60 rounds, ending early once the state is 5.
            for (int i = 0; i < 60 && button.getDownLoadState() != 5; i++) {
                launcher.runServices(DownloaderService.class, RuntimeService.class);
                // Gives threads outside the main looper real time to move between rounds.
                Thread.sleep(100);
                // one main-looper task at a time: a small APK's progress and completion can arrive in one turn
                org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
                while (!main.isIdle()) {
                    main.runOneTask();
                    seen.add(button.getDownLoadState());
                }
                // A final step after draining, then one more recorded state.
                launcher.step();
                seen.add(button.getDownLoadState());
            }
            // 2 shows progress, 5 the install state
            assertTrue(seen.toString(), seen.contains(2));
            assertEquals(seen.toString(), 5, button.getDownLoadState());
        }
    }
}
