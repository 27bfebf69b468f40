/*
 * Stores basic mode under Robolectric, then starts the app and checks where the launch lands, that
 * no dialog is shown, and which request codes the MarketServer recorded during the launch.
 */
package displaymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtezo.market.AppLauncher;
import com.obtezo.market.setting.config.SelectModeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import marketserver.MarketServer;

/** The mode chosen before a restart decides where the next start goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ModeAtStartTest {

    /** Basic mode kept across a restart: no consent dialog, straight to the basic-mode market, no config asked. */
    @Test
    public void basicModeKeptAcrossARestartStartsTheBasicMarket() throws Exception {
        DisplayModeManager.setSelectMode(RuntimeEnvironment.getApplication(), SelectModeConfig.BASIC_MODE);
        // init runs after setSelectMode so the manager starts from what was stored, as it would on
        // a real restart.
        DisplayModeManager.init(RuntimeEnvironment.getApplication());
        MarketServer.start();
        // The count taken before launching marks where this start's requests begin, so earlier
        // entries in the server's list are not checked.
        int before = MarketServer.requests().size();
        // The try-with-resources closes the launcher even when an assertion fails.
        try (AppLauncher launcher = AppLauncher.start(false)) {
            Activity shown = launcher.runUntil("BasicModeActivity", 20);
            assertEquals("BasicModeActivity", shown.getClass().getSimpleName());
            assertTrue(launcher.dialogs().isEmpty());
            assertTrue(MarketServer.requests().subList(before, MarketServer.requests().size()).stream()
                    .noneMatch(code -> code == 101139 || code == 101154));
        }
    }
}
