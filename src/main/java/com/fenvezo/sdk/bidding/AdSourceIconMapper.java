/*
 * Static helpers: a channel-to-drawable lookup, and a reflective factory used for both adapters
 * and network initializers.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;

/**
 * Maps an ad network to what the SDK needs of it: the adapter (a loader of the mediation.*
 * packages) built from the class name the config gives, and the network's logo for the ad
 * templates.
 */
public class AdSourceIconMapper {
    private AdSourceIconMapper() {
    }

    /**
     * The logo of the network with this channel id, or 0 when it has none.
     */
    public static int getIconResId(long channel) {
        if (channel == AdnInfo.CHANNEL_BAIDU) {
            return R.drawable.fenvezo_bidding_dsp_logo_baidu;
        } else if (channel == AdnInfo.CHANNEL_GDT) {
            return R.drawable.fenvezo_bidding_dsp_logo_gdt;
        } else if (channel == AdnInfo.CHANNEL_PANGLE) {
            return R.drawable.fenvezo_bidding_dsp_logo_pangle;
        }
        return 0;
    }

    @Nullable
    static Object createLoader(String className) {
        try {
            // Needs a no-argument constructor; a missing class, a missing or inaccessible
            // constructor, or a constructor that throws all end in the catch.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            FenvezoLog.info("Create adn loader failed: " + className + ", " + e);
            return null;
        }
    }
}
