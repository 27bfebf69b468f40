/*
 * A singleton where the start-up config request reports its result. Success stores the response
 * and clears the failure flag; failure only sets the flag.
 */
package dispatch;

import com.market.net.response.ApkInstallAndVerifyResp;

/**
 * Outcome of the market config request at start: the config last loaded, or that the last request
 * failed (the previous config, if any, stays).
 */
public class ConfigResultDispatcher {

    private static final ConfigResultDispatcher INSTANCE = new ConfigResultDispatcher();

    private volatile ApkInstallAndVerifyResp config;
    private volatile boolean lastFailed;

    public static ConfigResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void onConfigLoaded(ApkInstallAndVerifyResp resp) {
        config = resp;
        lastFailed = false;
    }

    public void onConfigFailed() {
        lastFailed = true;
    }
}
