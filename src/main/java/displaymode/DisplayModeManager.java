/*
 * Mirrors each setting in a static field. load() fills the fields from PreferenceManager, and each
 * setter writes its value back, so readers use the fields without touching storage. load() runs in
 * the static initializer and again from init. Enum settings are stored by constant name and fall
 * back to their defaults when the stored name is unknown.
 */
package displaymode;

import android.content.Context;

import com.obtezo.common.constant.Keys;
import com.obtezo.market.setting.config.FlowInstallConfig;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.setting.config.VideoPlayerConfig;
import com.obtezo.market.utils.PreferenceManager;

/**
 * The market's display mode (full or basic) and the user settings that go with it: downloads over
 * mobile data, video autoplay, teenager mode, pop-up windows, recommendations, personalised ads,
 * update notices and the market's own automatic update. Every setter stores its value in the main
 * preference store, and the values are read back at start, so a restart keeps them.
 */
public final class DisplayModeManager {

    private static final String SP_POP_UP_WINDOWS = "sp_pop_up_windows_enabled";
    private static final String SP_PERSONAL_AD_CLOSED = "sp_personal_ad_closed";
    private static final String SP_UPDATE_NOTIFY = "sp_update_notify_enabled";

    private static SelectModeConfig selectMode = SelectModeConfig.FULL_MODE;
    private static VideoPlayerConfig videoPlayerConfig = VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON;

    public static FlowInstallConfig flowInstallConfig = FlowInstallConfig.FLOW_INSTALL_HINT;
    /** 1 while teenager mode is on. */
    public static int teenagerMode = 0;
    public static boolean popUpWindowsEnabled = true;
    public static boolean recommendEnabled = true;
    public static boolean isPersonalAdClosed = false;
    public static boolean isUpdateNotifyEnabled = true;
    public static boolean selfAutoUpdateEnabled = true;
    /** Pushed messages are shown. */
    public static boolean isRadiomode = true;
    public static boolean isProductionMode = true;
    /** A cancelled download also deletes its APK file. */
    public static boolean deleteApkOnCancel = true;
    /** The automatic-update choice made in the start dialogs. */
    public static boolean autoUpdateSelected = false;

    static {
        // The class may load before the preference store is ready. The resulting
        // IllegalStateException is swallowed, and the fields keep their declared defaults until
        // init loads them.
        try {
            load();
        } catch (IllegalStateException noApplicationYet) {
            // init(context) loads the values once the application runs.
        }
    }

    private DisplayModeManager() {
    }

    private static PreferenceManager.Prefs prefs() {
        return PreferenceManager.getInstance();
    }

    private static <E extends Enum<E>> E stored(Class<E> type, String key, E defValue) {
        // Enums are stored by constant name, so renaming a constant makes an old stored value fall
        // back to the default.
        String name = prefs().getString(key, defValue.name());
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }

    private static void load() {
        selectMode = stored(SelectModeConfig.class, Keys.SP_SELECT_MODE_FLAG, SelectModeConfig.FULL_MODE);
        flowInstallConfig = stored(FlowInstallConfig.class, Keys.SP_FLOW_INSTALL, FlowInstallConfig.FLOW_INSTALL_HINT);
        videoPlayerConfig = stored(VideoPlayerConfig.class, Keys.SP_VIDEO_PLAYER_FLAG,
                VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON);
        teenagerMode = prefs().getInt(Keys.SP_TEENAGER_MODE, 0);
        popUpWindowsEnabled = prefs().getBoolean(SP_POP_UP_WINDOWS, true);
        recommendEnabled = prefs().getBoolean(Keys.SP_INTELLIGENT_RECOMMEND, true);
        isPersonalAdClosed = prefs().getBoolean(SP_PERSONAL_AD_CLOSED, false);
        isUpdateNotifyEnabled = prefs().getBoolean(SP_UPDATE_NOTIFY, true);
        selfAutoUpdateEnabled = prefs().getBoolean(Keys.SP_SELF_AUTO_UPDATE, true);
    }

    /** Reads the stored mode and settings (at application start). */
    public static void init(Context context) {
        load();
    }

    /** Writes the current mode and settings to disk before the process ends. */
    public static void exit() {
        // exit writes only these three values; the other settings were already written by their
        // setters.
        prefs().putString(Keys.SP_SELECT_MODE_FLAG, selectMode.name(), true);
        prefs().putString(Keys.SP_FLOW_INSTALL, flowInstallConfig.name(), true);
        prefs().putInt(Keys.SP_TEENAGER_MODE, teenagerMode, true);
    }

    public static SelectModeConfig getSelectMode() {
        return selectMode;
    }

    public static void setSelectMode(Context context, SelectModeConfig mode) {
        // A null mode is ignored, keeping the current mode both in memory and in storage.
        if (mode == null) {
            return;
        }
        selectMode = mode;
        prefs().putString(Keys.SP_SELECT_MODE_FLAG, mode.name(), true);
    }

    public static void setFlowInstallConfig(Context context, FlowInstallConfig config) {
        if (config == null) {
            return;
        }
        flowInstallConfig = config;
        prefs().putString(Keys.SP_FLOW_INSTALL, config.name());
    }

    public static VideoPlayerConfig getVideoPlayerConfig() {
        return videoPlayerConfig;
    }

    /** 1 turns teenager mode on, 0 off. */
    public static void setTeenagerMode(int mode) {
        // The value is stored as given; nothing limits it to 0 or 1.
        teenagerMode = mode;
        prefs().putInt(Keys.SP_TEENAGER_MODE, mode);
    }

    public static void setPopUpWindowsEnabled(boolean enabled) {
        popUpWindowsEnabled = enabled;
        prefs().putBoolean(SP_POP_UP_WINDOWS, enabled);
    }

    public static void setRecommendEnabled(boolean enabled) {
        recommendEnabled = enabled;
        prefs().putBoolean(Keys.SP_INTELLIGENT_RECOMMEND, enabled);
    }

    /** Personalised ads on (true) or off. */
    public static void setAdRecommendEnabled(Context context, boolean enabled) {
        // Stored inverted: the field and the preference record whether ads are closed, so passing
        // true stores false.
        isPersonalAdClosed = !enabled;
        prefs().putBoolean(SP_PERSONAL_AD_CLOSED, !enabled);
    }

    public static void setUpdateNotifyEnabled(boolean enabled) {
        isUpdateNotifyEnabled = enabled;
        prefs().putBoolean(SP_UPDATE_NOTIFY, enabled);
    }

    public static void setAutoSelfUpdateEnabled(boolean enabled) {
        selfAutoUpdateEnabled = enabled;
        prefs().putBoolean(Keys.SP_SELF_AUTO_UPDATE, enabled);
    }
}
