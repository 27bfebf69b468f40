package com.market.download;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.task.DownloadEventInfo;

/** The runtime service (J3) beyond the download commands DownloadJobsTest runs through it. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeServiceJobTest extends DownloadJobBase {
    /** Plugging in the charger continues a download that stopped without the user pausing it. */
    @Test
    public void powerConnectedContinuesAStoppedDownload() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            int[] steps = {0};
            run(launcher, () -> ++steps[0] > 5); // the service is up and bound to the downloader
            DownloadEventInfo info = task("com.sample.music", 21, false);
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            run(launcher, () -> info.getApkFile().exists());
            assertTrue(info.getApkFile().exists());
        }
    }
}
