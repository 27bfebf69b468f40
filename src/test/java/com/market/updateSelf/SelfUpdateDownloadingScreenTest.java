/*
 * Checks that the self-update downloading screen keeps its bottom button on the install label once
 * a download-complete broadcast has arrived, even after a connectivity broadcast follows.
 * Broadcasts reach the activity's receivers only when the main looper is idled, so each send is
 * followed by an idle before its assertion.
 */
package com.market.updateSelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.obtezo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The market's own update (J45), its downloading screen once the file is there. Its own class: SelfUpdateJobTest's
 * run needs a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateDownloadingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Once the download is done, the network changing leaves the screen on "install".
    @Test
    public void networkChangeAfterTheDownloadKeepsInstall() {
        // setup runs create, start and resume, so the activity's receivers are registered before
        // any broadcast is sent.
        Activity downloading = Robolectric.buildActivity(SelfUpdateDownloadingActivity.class).setup().get();
        TextView button = downloading.findViewById(R.id.tv_bottom);
        String install = app.getString(R.string.zy_app_install);
        app.sendBroadcast(new Intent("com.obtezo.market.update_downloading_and_fail.action")
            .putExtra("SELF_UPDATEING_TYPE", SelfUpdateingType.INSTANCE.getTIP_DOWNLOAD_COMPLETE()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(install, button.getText().toString());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(install, button.getText().toString());
    }
}
