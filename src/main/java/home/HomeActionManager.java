/*
 * A stateless singleton: onHomePressed sends one broadcast with a fixed action and no extras from
 * the application root context through AppUtils, and receivers of that action decide what to
 * refresh.
 */
package home;

import android.content.Intent;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.util.AppUtils;

/**
 * What the market does when the user goes back to the launcher (Home pressed, full mode): the home-screen
 * widgets are asked to refresh, so they show the newest data where the user now looks.
 */
public final class HomeActionManager {
    private static final HomeActionManager INSTANCE = new HomeActionManager();

    private HomeActionManager() {
    }

    public static HomeActionManager getInstance() {
        return INSTANCE;
    }

    public void onHomePressed() {
        AppUtils.sendBroadcastSafely(MarketApplication.getRootContext(),
            new Intent("com.obtezo.market.widget.REFRESH_DATA_ACTION"));
    }
}
