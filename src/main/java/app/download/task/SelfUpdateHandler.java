/*
 * Runs on the given Looper and turns numeric event codes into update actions. Codes 100, 101 and
 * 301 start automatic updates in non-secure mode, and 201 starts them in secure mode. 101 also
 * launches a pending self-update of the app when the "is_update_market" preference and install
 * permission allow it. 107 starts a self-update check tagged "screen_on", 114 stops automatic
 * updates, and 102 only logs. Other codes are ignored.
 */
package app.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.market.download.updates.AutoUpdateManager;
import com.market.updateSelf.SelfUpdateLauncher;
import com.market.updateSelf.SelfUpdateManager;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.utils.PreferenceManager;

public class SelfUpdateHandler extends Handler {

    private final static String TAG = SelfUpdateHandler.class.getSimpleName();

    private final AutoUpdateManager updateManager;
    private final Context context;

    /**
     * Only the context is kept; the AutoUpdateManager singleton is fetched once and shared by all
     * cases.
     */
    public SelfUpdateHandler(Looper looper, Context context, PostTarget target) {
        super(looper);
        this.context = context;
        updateManager = AutoUpdateManager.getInstance();
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                MarketLog.errorWithTag(TAG, "Auto Update>>>>>MSG_BATTERY_CHANGED_startAutoUpdates");
                updateManager.startAutoUpdates(false);
                break;
            case 101:
                MarketLog.errorWithTag(TAG, "Auto Update>>>>>MSG_SCREEN_OFF_startAutoUpdates");
                updateManager.startAutoUpdates(false);
                // Both the preference and the install permission must hold; IS_SCREEN_OFF is set
                // before the launcher runs, so that flag is already visible when the self-update
                // starts.
                if (PreferenceManager.getInstance().getBoolean("is_update_market")
                        && AppUtils.hasInstallPermission(MarketApplication.getRootContext())) {
                    Constants.IS_SCREEN_OFF = true;
                    SelfUpdateLauncher.startAutoUpdateIfReady(MarketApplication.getRootContext());
                }
                break;
            case 201:
                MarketLog.errorWithTag(TAG, "Auto Update>>>>>MSG_SECURE_SCREEN_OFF_startAutoUpdates");
                updateManager.startAutoUpdates(true);
                break;
            case 102:
                MarketLog.errorWithTag(TAG, "Auto Update>>>>>MSG_SCREEN_ON_pauseAutoUpdates");
                break;
            case 107:
                // A new SelfUpdateManager is created for each message instead of being kept in a
                // field.
                new SelfUpdateManager(context).checkSelfUpdate("screen_on");
                break;
            case 301:
                updateManager.startAutoUpdates(false);
                break;
            case 114:
                MarketLog.errorWithTag(TAG, "Auto Update>>>>>MSG_PAUSE_ALL_BACK_DOWN_pauseAutoUpdates");
                updateManager.stop("pause_all_background");
                break;
        }
    }
}
