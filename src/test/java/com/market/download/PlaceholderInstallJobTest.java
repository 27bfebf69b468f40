/*
 * Shadows PackageInstaller.Session so that committing one installs the bytes written into it, or
 * refuses once when asked, then abandons the session and reports its status. The test grants the
 * install permission, arms one refusal and lets a held download go on. It then watches the market
 * commit its single placeholder session, asks for the install again and checks that a different
 * session goes through. DeviceSession's static fields carry what the shadow saw back to the test
 * thread.
 */
package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import app.download.task.DownloadTaskManager;
import download.DownloadManager;

/**
 * The silent install of a download through its desktop placeholder session, on a device that lets the
 * market install silently. Its own class: the app's singletons keep the first test's package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceholderInstallJobTest.DeviceSession.class)
public class PlaceholderInstallJobTest extends DownloadJobBase {
    /**
     * A session committed as a privileged device's installer does it: the APK written into it is installed (or, once
     * asked, refused), the session ends, and its status goes to the committer.
     */
    @Implements(PackageInstaller.Session.class)
    public static class DeviceSession extends DesktopPlaceholderJobTest.LauncherSession {
        /**
         * Id of the last committed session, read from the test thread; -1 until a commit happens.
         */
        static volatile int committed = -1;
        /**
         * A one-shot refusal: commit reads and clears it, so only the first commit after arming
         * fails.
         */
        static volatile boolean refuseNext;
        /**
         * Each session instance buffers its own APK bytes; openWrite resets the buffer, so only
         * the last write stream counts.
         */
        private final ByteArrayOutputStream written = new ByteArrayOutputStream();

        @Implementation
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
            written.reset();
            return written;
        }

        @Implementation
        protected void commit(IntentSender statusReceiver) {
            Application app = RuntimeEnvironment.getApplication();
            // sessionId is a private field of the shadowed session, hence the reflective read.
            committed = ReflectionHelpers.getField(this, "sessionId");
            boolean ok = !refuseNext;
            refuseNext = false;
            try {
                if (ok) {
                    // The bytes go through a real file because getPackageArchiveInfo parses an
                    // archive by path; its result is then registered as installed.
                    File apk = File.createTempFile("session", ".apk");
                    Files.write(apk.toPath(), written.toByteArray());
                    shadowOf(app.getPackageManager()).installPackage(app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0));
                }
                // The session is abandoned on success and on refusal alike, so getMySessions is
                // empty afterwards and the test can tell whether the market opened another one.
                app.getPackageManager().getPackageInstaller().abandonSession(committed);
                // The status intent carries the session id and STATUS_SUCCESS or STATUS_FAILURE,
                // the two extras a committer reads from a PackageInstaller result.
                statusReceiver.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, committed)
                    .putExtra(PackageInstaller.EXTRA_STATUS, ok ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE), null, null);
            } catch (Exception e) {
                // Checked exceptions from the file and the IntentSender are rethrown unchecked
                // because commit declares none.
                throw new IllegalStateException(e);
            }
        }
    }

    private static int state(String pkg) {
        return DownloadManager.getInstance().getDownloadEvent(pkg).getState();
    }

    private long installedVersion(String pkg) {
        try {
            return app.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // -1 stands for not installed, distinct from any real version such as 30.
            return -1;
        }
    }

    /** The download installs through its placeholder session; refused once, the install tried again goes through a new one. */
    @Test
    public void aSilentInstallGoesThroughThePlaceholderSessionAndIsTriedAgainInANewOne() throws Exception {
        // Granting this permission makes the device one that lets the market install silently.
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        DeviceSession.refuseNext = true;
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            int[] steps = {0};
            // The counter sits in an array so the lambda can bump it; the condition turns true on
            // its sixth evaluation.
            run(launcher, () -> ++steps[0] > 5); // the download service is up, the config's install policy read
            heldTask("com.sample.weather", 30);
            DownloadTaskManager.resumeDownload(app, "com.sample.weather", 30);
            PackageInstaller installer = app.getPackageManager().getPackageInstaller();
            // Exactly one session means the placeholder is open while the task is still held.
            run(launcher, () -> installer.getMySessions().size() == 1);
            int placeholder = installer.getMySessions().get(0).getSessionId();
            // Counting down door lets the held task go on to the commit that the refusal is armed
            // for.
            door.countDown();
            run(launcher, () -> state("com.sample.weather") == 7); // the device refused the install
            assertEquals(placeholder, DeviceSession.committed);
            assertTrue(installer.getMySessions().isEmpty()); // no second session was opened beside it

            DownloadTaskManager.resumeDownload(app, "com.sample.weather", 30); // its install button
            run(launcher, () -> state("com.sample.weather") == 6);
            assertEquals(30, installedVersion("com.sample.weather"));
            // A different committed id shows the retry opened a fresh session rather than reusing
            // the abandoned placeholder.
            assertNotEquals(placeholder, DeviceSession.committed);
            assertTrue(installer.getMySessions().isEmpty());
        }
    }
}
