/*
 * Guards a two-step SDK start with two flags under the instance lock. initSdk must run first, and
 * each step runs once per process. A startSdk call made before initSdk is dropped rather than
 * remembered, so it has to be repeated after initialization.
 */
package sdk;

import android.app.Application;

import com.obtezo.common.util.MarketLog;

/**
 * Starts the outside SDKs that the market runs in full mode once the user has consented (called from
 * MarketApplication.doInitialize). initSdk prepares them and startSdk starts them, each once per process.
 */
public final class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager INSTANCE = new SdkManager();

    private boolean initialized;
    private boolean started;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initSdk(Application application) {
        // A null application leaves the flag unset, so a later call with a real one can still
        // initialize.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        MarketLog.errorWithTag(TAG, "initSdk " + application.getPackageName());
    }

    public synchronized void startSdk(Application application) {
        if (!initialized || started) {
            return;
        }
        started = true;
        MarketLog.errorWithTag(TAG, "startSdk");
    }

}
