/*
 * Pushes the start-up settings into the shared holders and opens the download task-id storage.
 */
package config;

import android.content.Context;

/**
 * Sets up the local configs at start: the market's own packages and the download host rules.
 */
public class ConfigInitializer {

    /**
     * @param selfPackages      the market's own packages, ";"-separated ("" for none)
     * @param hostReplaceRules  download host rules "name##url@@name##url" ("" for none)
     */
    public static void init(Context context, String selfPackages, String hostReplaceRules) {
        // Each call resets the excluded packages to none and turns the enabled flag on.
        PkgSelfConfig.getInstance().set(selfPackages, "", true);
        DownloadConfig.hostReplaceRules = hostReplaceRules;
        DownloadConfig.init(context);
    }
}
