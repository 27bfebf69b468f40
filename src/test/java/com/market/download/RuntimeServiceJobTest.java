/*
 * Drives the runtime service's broadcast receivers: a charger connect resumes a stopped task, and
 * connectivity changes pause a running download on mobile data and resume it on Wi-Fi. Each test
 * waits through run with a step counter, then checks for the APK file on disk as the sign that a
 * download finished.
 */
package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;

/** The runtime service beyond the download commands DownloadJobsTest runs through it, and the network receivers. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeServiceJobTest extends DownloadJobBase {
    /** Plugging in the charger continues a download that stopped without the user pausing it. */
    @Test
    public void powerConnectedContinuesAStoppedDownload() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            int[] steps = {0};
            run(launcher, () -> ++steps[0] > 5); // the service is up and bound to the downloader
            DownloadEventInfo info = task("com.sample.music", 21, false);
            // The task exists before the broadcast, so the receiver has a stopped download to act
            // on.
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            run(launcher, () -> info.getApkFile().exists());
            assertTrue(info.getApkFile().exists());
        }
    }

    private void network(int type) {
        // A connected NetworkInfo of the given type becomes the active one before
        // CONNECTIVITY_ACTION is sent, so receivers that query the connectivity manager on the
        // broadcast read the new type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Falling back to mobile data pauses a running download (shown as paused); Wi-Fi coming back continues it. */
    @Test
    public void wifiComingBackContinuesADownloadThatMobileDataPaused() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            int[] steps = {0};
            run(launcher, () -> ++steps[0] > 5); // the service is up and bound to the downloader
            DownloadEventInfo info = heldTask("com.sample.racer", 5);
            DownloadTaskManager.resumeDownload(app, "com.sample.racer", 5);
            // The counter carries on from the first wait: it stood at 6, so this wait ends after
            // two more evaluations and the next one, at 10, after three.
            run(launcher, () -> ++steps[0] > 7); // connecting
            network(ConnectivityManager.TYPE_MOBILE);
            run(launcher, () -> ++steps[0] > 10); // the pause reaches the downloader
            // The held task is let go only after mobile data took over, so the pause is in place
            // before it could complete.
            door.countDown();
            // The download must reach state 2 before Wi-Fi returns, so the resume is tested from
            // that state.
            run(launcher, () -> info.getDownloadState() == 2);
            assertEquals(2, info.getDownloadState());
            network(ConnectivityManager.TYPE_WIFI);
            run(launcher, () -> info.getApkFile().exists());
            assertTrue(info.getApkFile().exists());
        }
    }
}
