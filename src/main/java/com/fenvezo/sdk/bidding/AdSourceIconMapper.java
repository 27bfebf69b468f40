package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;

/**
 * Builds an adn adapter (a loader of the mediation.* packages) from the class name the config
 * gives for the network and ad type.
 */
class AdSourceIconMapper {
    private AdSourceIconMapper() {
    }

    @Nullable
    static Object createLoader(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            FenvezoLog.info("Create adn loader failed: " + className + ", " + e);
            return null;
        }
    }
}
