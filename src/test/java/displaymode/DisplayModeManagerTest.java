/*
 * Runs DisplayModeManager's static state through a simulated restart: setters change the values,
 * some fields are then overwritten by hand, and init(app) is called again so that only what it
 * reads from storage can restore them. Each test calls init before asserting, so the results come
 * from storage and not from fields left by earlier code.
 */
package displaymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.obtezo.market.setting.config.FlowInstallConfig;
import com.obtezo.market.setting.config.SelectModeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Full/basic mode and its settings are stored, so a restart (init) keeps what the user chose. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayModeManagerTest {

    @Test
    public void switchingToBasicModeAndSettingsSurviveARestart() {
        Application app = RuntimeEnvironment.getApplication();
        DisplayModeManager.init(app);
        // With empty storage, init yields full mode and the flow-install hint, which are the
        // defaults the setters below must change.
        assertEquals(SelectModeConfig.FULL_MODE, DisplayModeManager.getSelectMode());
        assertEquals(FlowInstallConfig.FLOW_INSTALL_HINT, DisplayModeManager.flowInstallConfig);

        DisplayModeManager.setSelectMode(app, SelectModeConfig.BASIC_MODE);
        DisplayModeManager.setFlowInstallConfig(app, FlowInstallConfig.FLOW_INSTALL_OFF);
        DisplayModeManager.setTeenagerMode(1);
        DisplayModeManager.setAdRecommendEnabled(app, false);
        DisplayModeManager.setRecommendEnabled(false);

        // What is only in memory is lost on restart; what was set through the setters is read back.
        DisplayModeManager.flowInstallConfig = FlowInstallConfig.FLOW_INSTALL_ON;
        DisplayModeManager.teenagerMode = 0;
        DisplayModeManager.recommendEnabled = true;
        // init must reload every one of these from storage; any field it left alone would keep the
        // value written just above.
        DisplayModeManager.init(app);

        assertEquals(SelectModeConfig.BASIC_MODE, DisplayModeManager.getSelectMode());
        assertEquals(FlowInstallConfig.FLOW_INSTALL_OFF, DisplayModeManager.flowInstallConfig);
        assertEquals(1, DisplayModeManager.teenagerMode);
        // Disabling ad recommendation reads back with the opposite sense, as isPersonalAdClosed
        // being true.
        assertEquals(true, DisplayModeManager.isPersonalAdClosed);
        assertFalse(DisplayModeManager.recommendEnabled);
    }

    @Test
    public void anUnknownStoredModeFallsBackToFullMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a name that matches no mode under the key init is expected to read, and commit
        // rather than apply makes the write land before init runs.
        app.getSharedPreferences("market_prefs", 0).edit().putString("sp_select_mode_flag", "NO_SUCH_MODE").commit();
        DisplayModeManager.init(app);
        assertEquals(SelectModeConfig.FULL_MODE, DisplayModeManager.getSelectMode());
    }
}
