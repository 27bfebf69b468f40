package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.activity.install.InstallNoSpaceActivity;
import com.obtezo.market.activity.mine.InstallManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;

/**
 * The download manager screen (J22): a running download's row pauses it and continues it to its end (J46's old report);
 * a finished download's install on a full phone (J21) offers the uninstall screen (J27).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerJobTest extends DownloadJobBase {
    @Test
    public void aDownloadPausedFromItsRowSaysSoAndItsButtonContinuesItToTheEndThatIsReported() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            int[] steps = {0};
            run(launcher, () -> ++steps[0] > 5); // the download service is up
            DownloadEventInfo info = heldTask("com.sample.photo", 7);
            DownloadTaskManager.resumeDownload(app, "com.sample.photo", 7);
            launcher.launch(new Intent(app, InstallManageActivity.class));
            run(launcher, () -> ++steps[0] > 7);
            assertTrue(launcher.tap("zy_downloading_download_btn")); // pause while it connects
            run(launcher, info::isManualPause); // the pause has reached the downloader
            door.countDown();
            String paused = app.getString(R.string.zy_download_paused);
            String resume = app.getString(R.string.zy_app_continue);
            run(launcher, () -> launcher.visibleTexts().contains(resume));
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().containsAll(List.of(paused, resume)));
            Thread.sleep(700); // the row takes no second tap within 0.7 s
            assertTrue(launcher.tap("zy_downloading_download_btn"));
            run(launcher, () -> info.getApkFile().exists() && reported(102001, "com.sample.photo"));
            assertTrue(info.getApkFile().exists());
            assertTrue(reported(102001, "com.sample.photo")); // the old report of a finished download
        }
    }

    @Test
    public void installingOnAFullPhoneExplainsItAndOffersTheUninstallScreen() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            DownloadEventInfo info = task("com.sample.weather", 30, false);
            DownloadTaskManager.resumeDownload(app, "com.sample.weather", 30);
            run(launcher, () -> info.getState() == 5);
            ShadowStatFs.registerStats(Constants.DOWNLOAD_PATH, 1 << 20, 0, 0); // the phone is full
            launcher.launch(new Intent(app, InstallManageActivity.class));
            launcher.step();
            assertTrue(launcher.tap("zy_downloaded_download_btn"));
            run(launcher, () -> launcher.current() instanceof InstallNoSpaceActivity);
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().containsAll(List.of(
                app.getString(R.string.zy_out_of_memory_tip), app.getString(R.string.zy_install_no_space_content),
                app.getString(R.string.zy_install_no_space_dialog_postive))));
            assertTrue(launcher.tap("tv_right"));
            assertEquals("AppUninstallActivity", launcher.runUntil("AppUninstallActivity", 5).getClass().getSimpleName());
        }
    }
}
