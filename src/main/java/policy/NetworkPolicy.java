/*
 * Holds the server's install policy as two stored booleans. update writes both from a reply, and
 * the two getters read them back, defaulting to false until a reply has been stored. Silent
 * install is granted only when the stored flag and the install-packages permission check both
 * pass.
 */
package policy;

import android.content.Context;
import android.content.pm.PackageManager;

import com.market.net.response.ApkInstallAndVerifyResp;
import com.obtezo.app.MarketApplication;
import com.obtezo.market.utils.PreferenceManager;

/**
 * The install policy the market config (API 101139) sends: whether apps may be installed silently
 * ("isInstall") and by the package manager ("isPmInstall"). Kept in the preferences so a restart
 * keeps the last answer. Silent install also needs the system's install permission.
 */
public final class NetworkPolicy {
    private static final String KEY_SILENT = "network_policy_silent_install";
    private static final String KEY_PM = "network_policy_pm_install";
    /**
     * One shared instance whose state lives in the preferences rather than in fields, so every
     * caller sees the last stored reply.
     */
    private static final NetworkPolicy INSTANCE = new NetworkPolicy();

    public static NetworkPolicy getInstance() {
        return INSTANCE;
    }

    public void update(ApkInstallAndVerifyResp resp) {
        // A missing reply keeps the stored values rather than clearing them.
        if (resp == null) {
            return;
        }
        PreferenceManager.getInstance().putBoolean(KEY_SILENT, resp.isInstall(), true);
        PreferenceManager.getInstance().putBoolean(KEY_PM, resp.isPmInstall(), true);
    }

    /** The server allows installs by the package manager. */
    public boolean isPmInstallEnabled() {
        return PreferenceManager.getInstance().getBoolean(KEY_PM, false);
    }

    /** The server allows silent install and this app holds the install permission. */
    public boolean isSilentInstallEnabled() {
        Context context = MarketApplication.getRootContext();
        return PreferenceManager.getInstance().getBoolean(KEY_SILENT, false)
                && context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
    }
}
