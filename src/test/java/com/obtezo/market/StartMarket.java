/*
 * Runs the whole app as a program rather than as a check, and asserts nothing. It starts two local
 * servers for ad traffic and points the union SDK's HTTP requests at one of them. It then starts
 * the market through AppLauncher with native graphics, so screens can be rendered to images, and
 * runs until MainActivity.
 */
package com.obtezo.market;

import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.server.UnionAdServer;

import mediationserver.MediationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the market the way Android does, from the manifest, and lets it go its
 * own way, printing each screen it reaches and writing a PNG of it under app/target/start-screens.
 * Run: mvn -q -o test -Dtest=StartMarket -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMarket {
    @Test
    public void start() throws Exception {
        // the ad stand-ins: the mediation config server and the union SDK's ad server
        MediationServer.start();
        // The ad list is read from a path relative to the working directory, so the run must start
        // in a directory whose parent holds stubs/union.
        UnionAdServer union = new UnionAdServer(new File("../stubs/union/ads.json")).start();
        // Both server URLs the requester uses point at the same local server.
        HttpRequester.setServerUrls(union.url(), union.url());
        try (AppLauncher launcher = AppLauncher.start(true)) {
            launcher.runUntil("MainActivity", 40);
        }
    }
}
