/*
 * Checks that a download puts a placeholder icon for its app on the launcher, through a
 * PackageInstaller session that carries the app's package, the "waiting install" label and an
 * icon. The nested shadow records the session's staging progress, which the test reads to confirm
 * the progress ring is fed. The test starts the app, lets its services come up, adds and resumes a
 * download task, and steps the app until the session appears. It then cancels the download and
 * steps again until the session is gone.
 */
package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInstaller;

import com.obtezo.appstore.R;
import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;

/** Desktop placeholder icons: a download shows its app on the launcher through an install session, until cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DesktopPlaceholderJobTest.LauncherSession.class)
public class DesktopPlaceholderJobTest extends DownloadJobBase {
    /** The install session's staging progress (the launcher's progress ring), which Robolectric's session lacks. */
    @Implements(PackageInstaller.Session.class)
    public static class LauncherSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * -1 means setStagingProgress was never called; the field is volatile because the download
         * code may set it from another thread.
         */
        static volatile float progress = -1;

        @Implementation
        protected void setStagingProgress(float value) {
            progress = value;
        }
    }

    @Test
    public void aDownloadShowsItsAppOnTheLauncherUntilItIsCancelled() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // A one-element array, because a lambda can only change a captured value through a
            // holder; the condition lets five steps run.
            int[] steps = {0};
            run(launcher, () -> ++steps[0] > 5); // the download service is up
            DownloadEventInfo info = task("com.sample.weather", 30, false);
            DownloadTaskManager.resumeDownload(app, "com.sample.weather", 30);
            PackageInstaller installer = app.getPackageManager().getPackageInstaller();
            String waitingInstall = app.getString(R.string.zy_desktop_placeholder_waiting_install);
            // The label is checked as well as the count, so the wait goes on until the session
            // shows the "waiting install" label.
            run(launcher, () -> installer.getMySessions().size() == 1
                && waitingInstall.equals(String.valueOf(installer.getMySessions().get(0).getAppLabel())));
            PackageInstaller.SessionInfo session = installer.getMySessions().get(0);
            assertEquals("com.sample.weather", session.getAppPackageName());
            assertEquals(waitingInstall, String.valueOf(session.getAppLabel()));
            assertNotNull(session.getAppIcon());
            assertTrue(LauncherSession.progress >= 0); // the launcher's progress ring is fed

            DownloadTaskManager.cancelDownload(app, "com.sample.weather"); // cancelling it takes its icon away
            // run gives up silently after its 60 steps, so the assert after it is what catches a
            // session that stays.
            run(launcher, () -> installer.getMySessions().isEmpty());
            assertTrue(installer.getMySessions().isEmpty());
        }
    }
}
