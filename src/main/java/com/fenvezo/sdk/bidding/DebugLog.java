package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;

public class DebugLog {

    private static boolean debug;

    /**
     * Until this runs, debug is false and assertSdkThread does nothing.
     */
    public static void init(FenvezoBiddingInitConfig config){

        debug = config.isDebug();

    }

    /**
     * Checks that the current thread is named "fenvezo_std". It has an effect only in debug mode
     * with Java assertions enabled.
     */
    public static void assertSdkThread(){
        if(!debug)
            return;
        assert "fenvezo_std".equals(Thread.currentThread().getName());
    }
}
