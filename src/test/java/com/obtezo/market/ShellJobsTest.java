package com.obtezo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.DialogFragment;

import com.droi.remotepush.RemotePush;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.push.FreemeGoPushManager;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.activity.permission.PermissionActivity;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.manage.NotifyManager;
import com.obtezo.market.utils.manage.StudentModeManager;
import com.obtezo.market.utils.terminal.DeviceInfoCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One test per job of the app shell, each started the way the program starts (AppLauncher). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShellJobsTest {
    private static final String APP = "com.sample.notes";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the start's background work end: onTerminate unregisters the receiver the download migration registers. */
    @After
    public void letStartFinish() throws Exception {
        for (int i = 0; i < 40 && !shadowOf(app).hasReceiverForIntent(new Intent("com.obtezo.market.silent.uninstall")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The manifest's application starts and registers the widget providers' refresh action. */
    @Test
    public void applicationBootstrapRegistersWidgetsAndTracksActivities() throws Exception {
        assertTrue(app instanceof MarketApplication);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.obtezo.market.widget.REFRESH_DATA_ACTION")));
        try (AppLauncher launcher = AppLauncher.start(false)) {
            assertEquals("Splash", launcher.current().getClass().getSimpleName());
        }
    }

    /** First run, the user agrees: Main opens with one tab per page of the server's frame, Home's list loaded. */
    @Test
    public void firstRunConsentReachesMainWithTabsFromServerFrame() throws Exception {
        // a first run is a fresh process: no config of an earlier test's start in the statics (its splash ad switch)
        com.obtezo.common.constant.Constants.IS_ADCOOPEN = false;
        try (AppLauncher launcher = AppLauncher.start(false)) {
            launcher.runUntil("MainActivity", 60);
            Activity main = skipOneKeyInstall(launcher);
            assertEquals("MainActivity", main.getClass().getSimpleName());
            List<String> texts = launcher.visibleTexts();
            List<String> tabs = frameTabNames();
            assertFalse(tabs.isEmpty());
            for (String tab : tabs) {
                assertTrue(tab + " in " + texts, texts.contains(tab));
            }
            assertTrue("home list " + texts, texts.contains("Notes Plus"));
        }
    }

    /** Declining consent offers the mode choice (basic / full / exit). */
    @Test
    public void decliningConsentOffersBasicMode() throws Exception {
        try (AppLauncher launcher = AppLauncher.start(false)) {
            // the user reads the dialog a while (the buttons drop taps within 800 ms of the device's boot);
            // not step(): a step answers the dialog as a user who agrees
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(launcher.tap("zy_app_welcome_cancel_btn"));
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = new java.util.ArrayList<>();
            for (androidx.fragment.app.DialogFragment d : launcher.dialogs()) {
                shown.add(d.getClass().getSimpleName());
            }
            assertEquals(java.util.Arrays.asList("SplashSelectAppModeDialogFragment"), shown);
            assertTrue(launcher.tap("zy_basic_mode_btn"));
            assertEquals("BasicModeActivity", launcher.runUntil("BasicModeActivity", 20).getClass().getSimpleName());
        }
    }

    /** Each link form that SchemeActivity reads opens its screen. */
    @Test
    public void deepLinksOpenTheirTargets() throws Exception {
        String[][] links = {
            {"obtezo_market://market_update?fromPackage=t", "MarketUpdateActivity"},
            {"obtezo_market://app_uninstall?fromPackage=t", "AppUninstallActivity"},
            {"obtezo_market://page_list:8888?titleName=T&pageId=" + "102AWN1", "TopicActivity"},
            {"obtezo_market://app_deatils:8888?packageName=" + APP, "AppDetailActivity"},
            {"market://details?id=" + APP, "AppDetailActivity"},
            {"obtezo_market://webpage?titleName=W&url=http%3A%2F%2Flocalhost%2F", "X5WebActivity"},
            {"obtezo_market://search?searchString=game", "SearchActivity"},
            {"obtezo_market://pages?tag=essential", "MainActivity"},
        };
        for (String[] link : links) {
            try (AppLauncher launcher = AppLauncher.startConsented()) {
                launcher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])));
                assertEquals(link[0], link[1], routedTo(launcher, link[1]));
            }
        }
    }

    /** The target's name once the router asks for its start, else where the app went. */
    private String routedTo(AppLauncher launcher, String target) throws Exception {
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("." + target)) {
                shadowOf(app).getNextStartedActivity();
                return target;
            }
            launcher.step();
        }
        return "none started; at " + launcher.current().getClass().getSimpleName();
    }

    /** Four launcher shortcuts, each opening SchemeActivity with its link. */
    @Test
    public void launcherShortcutsOpenSchemeActivity() {
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app);
        assertEquals(4, shortcuts.size());
        for (ShortcutInfoCompat s : shortcuts) {
            assertEquals("com.obtezo.market.SchemeActivity", s.getIntent().getComponent().getClassName());
        }
    }

    /** A tap on the fixed widget's search entry opens SchemeActivity with the widget link. */
    @Test
    public void widgetSearchTapOpensSchemeActivity() {
        new com.obtezo.market.widget.FixedSmallWidgetProvider().onReceive(app,
            new Intent(com.obtezo.market.widget.FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_SEARCH_ACTION()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obtezo.market.SchemeActivity", started.getComponent().getClassName());
    }

    /** A permission request goes through PermissionActivity and reports the user's answer. */
    @Test
    public void permissionRequestReportsAllowed() throws Exception {
        boolean[] allowed = new boolean[1];
        com.obtezo.market.listener.IPermissionListener listener = new com.obtezo.market.listener.IPermissionListener() {
            @Override
            public void onAllowed() {
                allowed[0] = true;
            }

            @Override
            public void onRefused(List<String> data) {
            }
        };
        com.obtezo.market.utils.manage.PermissionHelper.INSTANCE.request("test",
            new String[] {"android.permission.READ_PHONE_STATE"}, listener);
        try (AppLauncher launcher = AppLauncher.follow(shadowOf(app).getNextStartedActivity())) {
            launcher.step();
            launcher.step();
        }
        assertTrue(allowed[0]);
    }

    /** Denied for good, the permission is allowed on the settings page the dialog opens: back from it, that is reported. */
    @Test
    public void permissionAllowedInSettingsIsReported() {
        boolean[] allowed = new boolean[1];
        com.obtezo.market.listener.IPermissionListener listener = new com.obtezo.market.listener.IPermissionListener() {
            @Override
            public void onAllowed() {
                allowed[0] = true;
            }

            @Override
            public void onRefused(List<String> data) {
            }
        };
        String[] camera = {"android.permission.CAMERA"};
        com.obtezo.market.utils.manage.PermissionHelper.INSTANCE.request("test", camera, listener);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        screen.onRequestPermissionsResult(PermissionActivity.REQUEST_PERMISSION, camera, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(Constants.TAG_SETTING_PERMISSION))
            .getDialog().findViewById(com.obtezo.appstore.R.id.tv_right).performClick();
        assertFalse(screen.isFinishing()); // it waits for the settings page
        shadowOf(app).grantPermissions(camera);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(allowed[0]);
        assertTrue(screen.isFinishing());
    }

    /** A phone that still keeps the old plain oaid: a full start takes it over. */
    @Test
    public void oldPlainOaidIsTakenOverAtStart() {
        app.getSharedPreferences("terminal", Context.MODE_PRIVATE).edit().putString("oaid", "old-oaid").commit();
        DeviceInfoCache.init();
        assertEquals("old-oaid", Constants.OAID);
    }

    /**
     * Home pressed in full mode asks the widgets to refresh; once the intervals are known (the first press asks
     * for them), a press applies the config and sets the next time of each check, so the next press asks again for none.
     */
    @Test
    public void homePressRefreshesWidgetsAndChecksOncePerInterval() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            MarketApplication market = (MarketApplication) app;
            Constants.IS_ADADROIINIT = false; // as after a config with ads off: the next config initializes them
            market.onHomePressed(app);
            boolean refreshed = false;
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                refreshed |= "com.obtezo.market.widget.REFRESH_DATA_ACTION".equals(i.getAction());
            }
            assertTrue(refreshed);
            for (int i = 0; i < 30 && PreferenceManager.getInstance().getString("homezero", null) == null; i++) {
                launcher.step();
            }
            market.onHomePressed(app);
            String[] checks = {"home_self_update_time_up", "home_auto_update_req", "home_splash_configuration_req"};
            for (int i = 0; i < 30 && PreferenceManager.getInstance().getLong(checks[2]) < System.currentTimeMillis(); i++) {
                launcher.step();
            }
            assertTrue(Constants.IS_ADADROIINIT);
            for (String check : checks) {
                assertTrue(check, PreferenceManager.getInstance().getLong(check) > System.currentTimeMillis());
            }
        }
    }

    /** The OS lists the market as restricted: the watcher reports state 1. */
    @Test
    public void studentModeRestrictionIsWatched() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "packageName", "className"});
        cursor.addRow(new Object[] {1, app.getPackageName(), ""});
        OsStudentModeProvider.cursor = cursor;
        org.robolectric.Robolectric.setupContentProvider(OsStudentModeProvider.class, "com.freeme.studentmode.provider");
        app.getContentResolver().notifyChange(Uri.parse("content://com.freeme.studentmode.provider/restrictions"), null);
        for (int i = 0; i < 20 && StudentModeManager.Companion.get().getRestrictionStateFlow().getValue() != 1; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, (int) StudentModeManager.Companion.get().getRestrictionStateFlow().getValue());
    }

    /** A push for a reserved game asks the download service for its silent download. */
    @Test
    public void pushOfReservedGameStartsDownload() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            FreemeGoPushManager.Companion.get().initGoPushReceive(app.getPackageName() + ":gopush", app);
            app.sendBroadcast(new Intent(RemotePush.ACTION_TRANSMISSION).putExtra("message",
                "{\"packageName\":\"" + APP + "\",\"trackData\":\"t\"}"));
            boolean asked = false;
            for (int i = 0; i < 30 && !asked; i++) {
                launcher.step();
                for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
                    asked |= APP.equals(s.getStringExtra("eventKeyPkgName"));
                }
            }
            assertTrue(asked);
        }
    }

    /** "N apps can update" is posted as a notification. */
    @Test
    public void updateNotificationIsPosted() {
        NotifyManager.INSTANCE.notifyUpdateApps(3, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("3 apps can be updated",
            shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }

    /** Tapping the "installed" notice sends its broadcast (track data, ad click URL) to the market alone. */
    @Test
    public void installSuccessNoticeTapGoesToTheMarketOnly() {
        NotifyManager.INSTANCE.notifyCustomInstallSuccess("Notes", APP, 1L, "t", null, null, null, null, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(app.getPackageName(), tap.getPackage());
    }

    /** With no WeChat on the phone, a mini program is not opened and the user is told. */
    @Test
    public void miniProgramWithoutWeChatToasts() {
        assertFalse(AppUtils.launchWxMiniProgram(app, "gh_1", "pages/index", null));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** Back on Main asks for a second press before exiting. */
    @Test
    public void backOnMainAsksForSecondPress() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            Activity main = skipOneKeyInstall(launcher);
            main.onBackPressed();
            assertEquals(app.getString(com.obtezo.appstore.R.string.zy_exit_press_again), ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
        }
    }

    /** Main, after the user skips the one-key install screen that a first run opens over it. */
    private static Activity skipOneKeyInstall(AppLauncher launcher) throws Exception {
        launcher.skipOneKeyOffer();
        for (int i = 0; i < 3; i++) {
            launcher.step(); // Main shows its frame's tabs once the frame is read
        }
        return launcher.current();
    }

    /** The page names of the frame the app cached from the server's config answer. */
    private static List<String> frameTabNames() throws Exception {
        List<String> names = new java.util.ArrayList<>();
        String[] frame = new String[1];
        com.obtezo.market.utils.manage.MarketFrameInfoManager.loadLocalFrameInfo(f -> {
            frame[0] = f;
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.json.JSONArray pages = new org.json.JSONObject(frame[0]).getJSONArray("pageList");
        for (int i = 0; i < pages.length(); i++) {
            names.add(pages.getJSONObject(i).getString("pageName"));
        }
        return names;
    }

    /** Stands for the OS's student-mode provider, which lists the restricted apps. */
    public static class OsStudentModeProvider extends android.content.ContentProvider {
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
