/*
 * Decides whether installed apps may update by themselves. It combines the server flag and the
 * user's choice, both stored through PreferenceManager, with the server's hour mask, battery
 * switch and battery percentage held in Constants. isEnabled is the standing permission;
 * isAllowUpdateNow checks the current moment and reads the battery from the sticky system
 * broadcast.
 */
package app.autoupdate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.constant.Keys;
import com.obtezo.market.setting.config.AutoUpdateConfig;
import com.obtezo.market.utils.PreferenceManager;

import java.util.Calendar;

/**
 * The two switches that gate the auto-update of installed apps: the server's (1 open, 0 closed;
 * the market config stores it under "updateAutoFlag") and the user's choice (on, Wi-Fi only, off),
 * plus the server's time windows and battery limit for updating now.
 */
public final class AutoUpdateConfigProvider {
    private AutoUpdateConfigProvider() {
    }

    public static int getServerAutoUpdate() {
        // Defaults to 1, so auto-update counts as allowed by the server until it stores another
        // value.
        return PreferenceManager.getInstance().getInt(Keys.SP_UPDATE_AUTO_FLAG, 1);
    }

    /** The user's choice; Wi-Fi only until the user picks one. */
    public static AutoUpdateConfig getAutoUpdateConfig() {
        // The user's choice is stored as the enum constant's name.
        String name = PreferenceManager.getInstance().getString(Keys.SP_USER_UPDATE_AUTO_FLAG, AutoUpdateConfig.AUTO_UPDATE_WIFI.name());
        try {
            // A stored name that matches no constant falls back to Wi-Fi only instead of throwing.
            return AutoUpdateConfig.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AutoUpdateConfig.AUTO_UPDATE_WIFI;
        }
    }

    public static void setAutoUpdateConfig(Context context, AutoUpdateConfig config) {
        // Stores the name that getAutoUpdateConfig reads back with valueOf.
        PreferenceManager.getInstance().putString(Keys.SP_USER_UPDATE_AUTO_FLAG, config.name(), true);
    }

    /** Both switches are on. */
    public static boolean isEnabled() {
        return getServerAutoUpdate() != 0 && getAutoUpdateConfig() != AutoUpdateConfig.AUTO_UPDATE_OFF;
    }

    /**
     * Whether an update may start now: the hour must be one of the server's update hours (a
     * 24-character "0"/"1" string; all zeros means no window is set), and with the battery limit on
     * the battery must be charging or above the limit.
     */
    public static boolean isAllowUpdateNow(String pkgName) {
        String hours = Constants.updateCheckTimePoints;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, with "000000001111000000000000" at hour 9, charAt(9) is '1' and the check
        // passes; at hour 14 it is '0' and the update waits. A mask of any other length, or one
        // with no '1', is ignored.
        if (hours != null && hours.length() == 24 && hours.contains("1") && hours.charAt(hour) != '1') {
            return false;
        }
        if (Constants.switchBattery == 1) {
            Intent battery = MarketApplication.getRootContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                // The level is a percent of the scale: 45 of 50 gives 90. max(1, ...) avoids a
                // division by zero when the scale is 0.
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                // Any plugged power source counts as charging, which lifts the limit. When no
                // battery intent is returned, the limit is not checked.
                boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                if (!charging && level < Constants.mUpdateElectricPercent) {
                    return false;
                }
            }
        }
        return true;
    }
}
