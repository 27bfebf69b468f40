/*
 * Installs an old version of a package, waits until the app has read its update list and the
 * runtime service exists, then checks two things. Auto-update refuses to start on mobile data, and
 * on Wi-Fi a screen-off broadcast leads to version 12 being fully fetched. The two helpers network
 * and install write device state through Robolectric shadows, and fetched is the completion test
 * that every wait polls.
 */
package com.market.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.PowerManager;

import com.market.download.service.RuntimeService;
import com.market.download.updates.AutoUpdateManager;
import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicBoolean;

import app.download.task.DownloadEventInfo;
import download.DownloadManager;

/** Auto-update of installed apps, from the runtime service's screen-off trigger. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppJobsTest extends DownloadJobBase {
    private void network(int transport) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Capabilities carrying only the given transport are attached to whatever network is
        // active, so later reads of the active network see Wi-Fi or cellular alone.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package manager then reports this package at this version code, which is what the
        // update check compares against.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean fetched(DownloadEventInfo task) {
        // True only once a size is known and fully received: null, a zero total and a partial
        // download all give false, so a task that merely exists does not end the waits.
        return task != null && task.getTotalSize() > 0 && task.getCurSize() == task.getTotalSize();
    }

    /** On the runtime service's screen-off trigger: the newer version of an installed app is fetched, only on Wi-Fi by default. */
    @Test
    public void screenOffUpdatesAnOlderInstalledAppOnWifiButNotOnMobileData() throws Exception {
        install("com.sample.notes", 10); // the server offers version 12, in an APK that reads as it
        AtomicBoolean listed = new AtomicBoolean(); // the update list's answer is read, its apps queued for auto-update
        // The flag is set on any broadcast of the refresh action; the wait below needs both it and
        // a running service instance before the network is switched.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listed.set(true);
            }
        }, new IntentFilter("com.market.update.refresh"), Context.RECEIVER_NOT_EXPORTED);
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            run(launcher, () -> listed.get() && RuntimeService.getInstance() != null);
            launcher.step();
            network(NetworkCapabilities.TRANSPORT_CELLULAR);
            // A false result means no auto-update began while the active network is cellular.
            assertFalse(AutoUpdateManager.getInstance().startAutoUpdates(false)); // Wi-Fi only until the user says otherwise

            network(NetworkCapabilities.TRANSPORT_WIFI);
            // The power manager is made to report the screen off too, so it agrees with the
            // ACTION_SCREEN_OFF broadcast sent next.
            shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // The wait ends once the task for version 12 has all its bytes; looking it up by
            // version code ties it to the offered version, not the installed 10.
            run(launcher, () -> fetched(DownloadManager.getInstance().getDownloadEvent("com.sample.notes", 12)));
            DownloadEventInfo update = DownloadManager.getInstance().getDownloadEvent("com.sample.notes", 12);
            assertNotNull(update); // handed to the installer once its APK was fetched and read as version 12
            assertTrue(fetched(update));
        }
    }
}
