/*
 * Queues nine downloads of one package, presses back on the main screen, waits for the install
 * offer and taps its confirm button, then counts the installer intents that the tap starts. Nine
 * are queued so that the expected eight shows a cap rather than one intent per download.
 */
package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Exit with pending installs: back on Main offers to install the downloaded apps, at most 8 at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ExitInstallJobTest extends DownloadJobBase {
    @Test
    public void backWithUninstalledDownloadsInstallsUpToEight() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.skipOneKeyOffer();
            // Versions 20 to 28 make nine tasks, one more than the expected count of eight.
            for (int i = 0; i < 9; i++) {
                task("com.sample.notes", 20 + i, true);
            }
            launcher.current().onBackPressed();
            for (int i = 0; i < 30 && !launcher.visibleTexts().contains("Install"); i++) {
                launcher.step(); // the offer's dialog shows once the downloads are read
            }
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().contains("Install"));
            // Draining the started-activity queue here leaves in it only what the confirm tap
            // below starts; the condition itself pops each intent, so the loop body stays empty.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // earlier starts
            }
            assertTrue(launcher.tap("tv_right"));
            int installers = 0;
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                // Only ACTION_VIEW intents count as installer starts; any other activity the tap
                // starts is skipped.
                installers += Intent.ACTION_VIEW.equals(i.getAction()) ? 1 : 0;
            }
            assertEquals(8, installers);
        }
    }
}
