/*
 * Drives the download manager screen, InstallManageActivity, through the download tasks from
 * DownloadJobBase. One test pauses a held download from its row, opens the relay's door, and
 * continues it to the end, then checks for its report. Another finishes two downloads and scrolls
 * the list until every recommendation row and the server's picks have been seen. The last fills
 * the download path after a download ends, so that tapping install leads to the no-space screen
 * and from there to the uninstall screen.
 */
package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.activity.install.InstallNoSpaceActivity;
import com.obtezo.market.activity.mine.InstallManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;

/**
 * The download manager screen: a running download's row pauses it and continues it to its end (with its old report);
 * finished downloads bring its recommendation rows;
 * a finished download's install on a full phone offers the uninstall screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerJobTest extends DownloadJobBase {
    @Test
    public void aDownloadPausedFromItsRowSaysSoAndItsButtonContinuesItToTheEndThatIsReported() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // Both runs share this counter. The first run does five steps and leaves it at 6; the
            // second run's check raises it to 7, does one more step, and stops at 8.
            int[] steps = {0};
            run(launcher, () -> ++steps[0] > 5); // the download service is up
            // The task's first request waits at the door, so the download is still connecting when
            // the row is tapped.
            DownloadEventInfo info = heldTask("com.sample.photo", 7);
            DownloadTaskManager.resumeDownload(app, "com.sample.photo", 7);
            launcher.launch(new Intent(app, InstallManageActivity.class));
            run(launcher, () -> ++steps[0] > 7);
            assertTrue(launcher.tap("zy_downloading_download_btn")); // pause while it connects
            run(launcher, info::isManualPause); // the pause has reached the downloader
            // The door opens only after the pause has reached the downloader, so the held request
            // cannot finish before the pause.
            door.countDown();
            String paused = app.getString(R.string.zy_download_paused);
            String resume = app.getString(R.string.zy_app_continue);
            run(launcher, () -> launcher.visibleTexts().contains(resume));
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().containsAll(List.of(paused, resume)));
            Thread.sleep(700); // the row takes no second tap within 0.7 s
            assertTrue(launcher.tap("zy_downloading_download_btn"));
            // The run waits for both the file and the report, since the report can arrive after
            // the file is written.
            run(launcher, () -> info.getApkFile().exists() && reported(102001, "com.sample.photo"));
            assertTrue(info.getApkFile().exists());
            // 102001 is the report code checked for this finished download.
            assertTrue(reported(102001, "com.sample.photo")); // the old report of a finished download
        }
    }

    // After two downloads end, the manager shows its recommendation rows with names (above the finished rows, which the
    // adapter keeps last): the server's blocks 101AWH001 and 101AWH003 and the picks asked from the finished downloads
    // (101AWH002), which name neither of them.
    @Test
    public void twoFinishedDownloadsBringTheRecommendationRows() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            DownloadEventInfo notes = task("com.sample.notes", 12, false);
            DownloadEventInfo weather = task("com.sample.weather", 30, false);
            DownloadTaskManager.resumeDownload(app, "com.sample.notes", 12);
            DownloadTaskManager.resumeDownload(app, "com.sample.weather", 30);
            run(launcher, () -> notes.getState() == 5 && weather.getState() == 5);
            launcher.launch(new Intent(app, InstallManageActivity.class));
            RecyclerView list = launcher.current().findViewById(R.id.rv);
            // The finished rows are named by their package names, which the tasks use as their app
            // names.
            List<String> rows = List.of("Recommended", "Tank Battle", app.getString(R.string.people_also_installed),
                "Popular downloads", "Star Racer", "com.sample.notes", "com.sample.weather");
            Set<String> seen = new HashSet<>();
            List<String> picks = new ArrayList<>();
            // Up to 60 rounds. The scroll position i modulo the item count goes through the list
            // again and again until every row and "Photo Editor" have been seen.
            for (int i = 0; i < 60 && !(seen.containsAll(rows) && picks.contains("Photo Editor")); i++) {
                list.scrollToPosition(i % list.getAdapter().getItemCount()); // a user scrolls down the list, and again
                launcher.step();
                seen.addAll(launcher.visibleTexts());
                View pickRow = launcher.current().findViewById(R.id.rv_horizontal_1);
                if (pickRow != null && pickRow.isShown()) {
                    // The picks are collected afresh each time the row is on screen, so only its
                    // latest content is checked.
                    picks.clear();
                    collect(pickRow, picks);
                }
            }
            assertTrue(seen.toString(), seen.containsAll(rows));
            assertTrue(picks.toString(), picks.contains("Photo Editor") && !picks.contains("Notes Plus")
                && !picks.contains("Weather Now"));
        }
    }

    /**
     * Walks the view tree depth first, adding a TextView's text before visiting any children it
     * has.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void installingOnAFullPhoneExplainsItAndOffersTheUninstallScreen() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            DownloadEventInfo info = task("com.sample.weather", 30, false);
            DownloadTaskManager.resumeDownload(app, "com.sample.weather", 30);
            run(launcher, () -> info.getState() == 5);
            // Free space drops to zero only after the download ends, so the download itself still
            // had room.
            ShadowStatFs.registerStats(Constants.DOWNLOAD_PATH, 1 << 20, 0, 0); // the phone is full
            launcher.launch(new Intent(app, InstallManageActivity.class));
            RecyclerView list = launcher.current().findViewById(R.id.rv);
            // Up to 30 tries: the finished row may be off screen until the list is scrolled to its
            // last item.
            for (int i = 0; i < 30 && !launcher.tap("zy_downloaded_download_btn"); i++) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the finished rows stand last
                launcher.step();
            }
            run(launcher, () -> launcher.current() instanceof InstallNoSpaceActivity);
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().containsAll(List.of(
                app.getString(R.string.zy_out_of_memory_tip), app.getString(R.string.zy_install_no_space_content),
                app.getString(R.string.zy_install_no_space_dialog_postive))));
            // tv_right is the dialog's button whose text, zy_install_no_space_dialog_postive, is
            // checked above.
            assertTrue(launcher.tap("tv_right"));
            // Up to 5 steps for the uninstall screen to become the current activity.
            assertEquals("AppUninstallActivity", launcher.runUntil("AppUninstallActivity", 5).getClass().getSimpleName());
        }
    }
}
