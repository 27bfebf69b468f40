/*
 * Drives the program from its consented start to the Mine tab and walks the screens reachable from
 * it: entry rows, registration, sign-in and phone binding, an H5 bridge page, settings, basic mode
 * and teenager mode. Every test starts through startAtMine, which the membership test also reuses.
 * Tests move the app with AppLauncher's step, tap and runUntil, and open taps a view by its id
 * name and then steps three times so the started screen is current. setUp makes async work run
 * inline and resets the account server and tap guard. close logs out and restores full mode,
 * because statics survive from one test to the next in the sandbox.
 */
package com.obtezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.droi.account.AccountServer;
import com.obtezo.market.account.BindPhoneActivity;
import com.obtezo.appstore.R;
import com.obtezo.market.AppLauncher;
import com.market.account.login.view.X5WebActivity;
import com.obtezo.market.utils.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import account.UserAccountManager;
import app.autoupdate.AutoUpdateConfigProvider;
import com.obtezo.market.setting.config.AutoUpdateConfig;
import com.obtezo.market.setting.config.FlowInstallConfig;
import displaymode.DisplayModeManager;

/** The Mine tab and the account, settings and mode screens it leads to, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MineJobsTest {
    /**
     * Set by openMine, which every test here calls first, since close reads it through
     * app.current().
     */
    private AppLauncher app;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask's background part on the calling thread at once, so only its
        // main-thread callbacks are left for the following steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test starts from the account server's reset state, not from phones or codes left by
        // an earlier test.
        AccountServer.getInstance().reset();
        // the account screens' tap guard keeps the last tap's time, which the next test's fresh clock starts before
        java.lang.reflect.Field lastClick = Class.forName("z2.ClickGuard").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, hence the null target. -500 puts the last tap half a second before
        // the fresh clock's zero, so a tap at this test's start is already that far from it.
        lastClick.setLong(null, -500L);
    }

    private void openMine() throws Exception {
        app = startAtMine();
    }

    /** A started app on the Mine tab. */
    public static AppLauncher startAtMine() throws Exception {
        // Starts with consent already given, then dismisses the first start's one-key install
        // offer so that later taps reach the frame.
        AppLauncher app = AppLauncher.startConsented();
        app.skipOneKeyOffer();
        assertTrue(app.openTab("Mine", "iv_mine_setting")); // the frame's last page is the Mine tab
        return app;
    }

    @After
    public void close() {
        // the sandbox keeps the program's static state from one test to the next
        UserAccountManager.getInstance().logout(app.current());
        // The basic-mode test leaves the select mode at basic; setting full mode here keeps the
        // next start from opening in basic mode.
        DisplayModeManager.setSelectMode(app.current(), com.obtezo.market.setting.config.SelectModeConfig.FULL_MODE);
        app.close();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly. Hidden
     * views match too, so callers check isShown themselves. A null text compares as the string
     * "null" through String.valueOf. Views that are not groups skip the loop and end the search
     * with null.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fails with the id name as message if the tap finds no view, then gives three steps for a
     * started screen to come up. The result is whatever screen is current afterwards, which is the
     * same one when the tap opens nothing.
     */
    private Activity open(String id) throws Exception {
        assertTrue(id, app.tap(id));
        for (int i = 0; i < 3; i++) {
            app.step();
        }
        return app.current();
    }

    /**
     * Sets the text directly, without key events; text watchers on the field still see the change.
     */
    private void type(int id, String text) {
        ((TextView) app.current().findViewById(id)).setText(text);
    }

    /**
     * Finishes the current screen and steps twice so that the one below is resumed and current
     * again.
     */
    private void back() throws Exception {
        app.current().finish();
        app.step();
        app.step();
    }

    @Test
    public void mineEntryRowsShowTheirTitlesAndOpenTheirScreens() throws Exception {
        // a phone with an Android id shows the gift and reservation entries
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2c9a01d4e3b786");
        openMine();
        // Each row holds the entry's id name, the title it must show, and the simple class name of
        // the screen its tap opens.
        String[][] rows = {{"rl_update_layout", "App updates", "MarketUpdateActivity"},
            {"rl_uninstall_layout", "Uninstall apps", "AppUninstallActivity"},
            {"v_install_layout", "Download management", "InstallManageActivity"},
            {"v_my_gift_bag", "My gift packs", "MyGiftPackActivity"},
            {"v_my_reserve", "My reservations", "MyReserveActivity"},
            {"v_fast_play_record", "Instant play history", "HorizontalMoreDataActivity"}};
        for (String[] row : rows) {
            // The ids are held as strings, so they are resolved through the resources at run time.
            View v = app.current().findViewById(app.current().getResources().getIdentifier(row[0], "id", app.current().getPackageName()));
            // Both a nonzero height and a shown title are required, so a row laid out collapsed
            // fails even if its text exists.
            assertTrue(row[0], v.getHeight() > 0 && byText(v, row[1]) != null && byText(v, row[1]).isShown());
            Activity opened = open(row[0]);
            assertEquals(row[2], opened.getClass().getSimpleName());
            if (row[0].equals("v_fast_play_record")) { // a new user's empty history leaves the loading view
                String empty = opened.getString(com.obtezo.appstore.R.string.fast_play_record_empty);
                // Up to 30 steps for the empty-history text to take the loading view's place.
                for (int i = 0; i < 30 && !app.visibleTexts().contains(empty); i++) {
                    app.step();
                }
                assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(empty));
            }
            // Returns to the Mine tab before the next row is tapped.
            back();
        }
    }

    /** The instant play history offers more instant play below its list. */
    @Test
    public void instantPlayHistoryOffersMoreInstantPlay() throws Exception {
        openMine();
        Activity history = open("v_fast_play_record");
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(history.getString(R.string.button_more_fast_play)));
        assertEquals("PageAssemblyActivity", open("tv_bottom").getClass().getSimpleName());
    }

    /**
     * The Robolectric application, reachable before any launcher exists, as the Android id setup
     * in the entry-row test needs.
     */
    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerThenSignInFromTheMineTabShowsTheUser() throws Exception {
        openMine();
        assertTrue(app.visibleTexts().contains("Sign in / Register"));
        assertEquals("AuthActivity", open("rl_mine_user").getClass().getSimpleName());
        // The clause link opens the privacy policy; back returns to the sign-in screen before
        // registering.
        assertEquals("PrivacyPolicy", open("droi_account_sdk_login_clause").getClass().getSimpleName());
        back();
        assertEquals("RegisterActivity", open("droi_account_sdk_register").getClass().getSimpleName());
        type(R.id.droi_account_sdk_register_username_edit, "13700001357");
        // Requesting the code makes the account server hold one for this phone, which lastCode
        // reads back below.
        open("droi_account_sdk_request_vericode");
        type(R.id.droi_account_sdk_register_vericode_edit, AccountServer.getInstance().lastCode("13700001357"));
        type(R.id.droi_account_sdk_register_password_edit, "secret12");
        ((CompoundButton) app.current().findViewById(R.id.droi_account_sdk_register_agree_check)).setChecked(true);
        open("droi_account_sdk_register_btn");
        // Registering returns to the sign-in screen rather than signing the user in.
        assertEquals("AuthActivity", app.current().getClass().getSimpleName());

        type(R.id.droi_account_sdk_username_edit, "13700001357");
        type(R.id.droi_account_sdk_password_edit, "wrong123");
        ((CompoundButton) app.current().findViewById(R.id.droi_account_sdk_login_agree_check)).setChecked(true);
        open("droi_account_sdk_login_btn");
        // A wrong password leaves the user signed out and keeps the sign-in screen up for the
        // retry.
        assertFalse(UserAccountManager.getInstance().isLoggedIn(app.current()));
        type(R.id.droi_account_sdk_password_edit, "secret12");
        open("droi_account_sdk_login_btn");
        // The right password closes the account screens back to MainActivity, whose Mine tab then
        // shows the stored nickname.
        assertEquals("MainActivity", app.current().getClass().getSimpleName());
        assertTrue(UserAccountManager.getInstance().isLoggedIn(app.current()));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(UserAccountManager.getNickName()));
    }

    /** A new phone's bind asks for a password, and still does once the screen is turned. */
    @Test
    public void theBindOfANewPhoneAsksForAPasswordAlsoAfterTheScreenTurns() throws Exception {
        openMine();
        // Built directly with an openid extra instead of through a third-party sign-in, so the
        // bind screen runs on its own controller beside the launcher's screens.
        org.robolectric.android.controller.ActivityController<BindPhoneActivity> bind = org.robolectric.Robolectric
            .buildActivity(BindPhoneActivity.class, new Intent(app.current(), BindPhoneActivity.class).putExtra("openid", "wb-open-2")).setup();
        ((TextView) bind.get().findViewById(R.id.droi_account_sdk_register_username_edit)).setText("13700001357");
        assertTrue(bind.get().findViewById(R.id.droi_account_sdk_request_vericode).performClick());
        // One step lets the code request finish before lastCode reads it.
        app.step();
        ((TextView) bind.get().findViewById(R.id.droi_account_sdk_register_vericode_edit)).setText(AccountServer.getInstance().lastCode("13700001357"));
        assertTrue(bind.get().findViewById(R.id.droi_account_sdk_bindphone_passwd_area).isShown());
        // recreate rebuilds the activity as a screen turn does; the password area must come back
        // shown, and the bind button stays disabled until a password is typed.
        Activity screen = bind.recreate().get();
        assertTrue(screen.findViewById(R.id.droi_account_sdk_bindphone_passwd_area).isShown());
        assertFalse(screen.findViewById(R.id.droi_account_sdk_register_btn).isEnabled());
        ((TextView) screen.findViewById(R.id.droi_account_sdk_register_password_edit)).setText("secret12");
        assertTrue(screen.findViewById(R.id.droi_account_sdk_register_btn).isEnabled());
        // This controller's screen was built here, so it is torn down here.
        bind.pause().stop().destroy();
    }

    @Test
    public void anH5PageAnswersTheBridgeAndOpensTheLogin() throws Exception {
        openMine();
        IntentUtil.INSTANCE.openWeb(app.current(), "Event", "http://localhost/event", "");
        app.step();
        X5WebActivity web = (X5WebActivity) app.current();
        // The web screen registers itself as the page's JavaScript object under the name
        // obtezo_market.
        assertEquals(web, shadowOf((android.webkit.WebView) web.findViewById(R.id.zy_webview)).getJavascriptInterface("obtezo_market"));
        // isLogin answers with JSON whose isLogin field is 0 while no user is signed in.
        assertEquals(0, new org.json.JSONObject(web.isLogin()).getInt("isLogin"));
        // The bridge call a page makes to ask for sign-in; after a step the account screen must be
        // current.
        web.callLoginComponent();
        app.step();
        assertEquals("AuthActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void helpOpensTheHelpPageAndCleanWithoutTheCleanerSaysSo() throws Exception {
        openMine();
        assertEquals("CommonWebViewActivity", open("iv_mine_help").getClass().getSimpleName());
        back();
        open("rl_clean_layout");
        // Without the cleaner app, the clean entry only shows this tip as a toast.
        assertEquals(app.current().getString(R.string.zy_clean_click_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchesAndSubPagesStoreTheChoice() throws Exception {
        openMine();
        Activity settings = open("iv_mine_setting");
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("Video autoplay", "Minor protection")));
        // The flag is read before the toggle so the check holds whichever way the switch started.
        boolean notify = DisplayModeManager.isUpdateNotifyEnabled;
        ((CompoundButton) settings.findViewById(R.id.zy_setting_update_notification_switch)).toggle();
        assertEquals(!notify, DisplayModeManager.isUpdateNotifyEnabled);
        open("zy_setting_about");
        assertTrue(app.visibleTexts().contains("About"));
        back();
        open("zy_contact_us");
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("Customer service hotline", "(customer service phone number)")));
        back();
        // Each sub-page's option is tapped and the page closed; the stored configs are checked
        // only at the end, back on settings.
        open("rl_setting_auto_update");
        open("zy_auto_update_off_container");
        back();
        open("rl_setting_flow_install");
        open("zy_mobile_install_on_container");
        back();
        assertEquals(settings, app.current());
        assertEquals(AutoUpdateConfig.AUTO_UPDATE_OFF, AutoUpdateConfigProvider.getAutoUpdateConfig());
        assertEquals(FlowInstallConfig.FLOW_INSTALL_ON, DisplayModeManager.flowInstallConfig);
    }

    @Test
    public void basicModeAfterTheConfirmWithdrawsConsent() throws Exception {
        openMine();
        open("iv_mine_setting");
        open("zy_setting_check_app_mode");
        open("zy_basic_mode_container");
        // Choosing basic mode first asks for confirmation in a dialog.
        assertFalse(app.dialogs().isEmpty());
        // Confirming with tv_right withdraws the stored consent and stores basic mode.
        app.tap("tv_right");
        // The default of true makes this pass only if false was actually stored.
        assertEquals(false, com.obtezo.market.utils.PreferenceManager.getInstance().getBoolean("IS_AUTHORIZE_GRANTED", true));
        assertEquals(com.obtezo.market.setting.config.SelectModeConfig.BASIC_MODE, DisplayModeManager.getSelectMode());
        // the restart opens basic mode on the market page that the config answer named
        Activity basic = app.runUntil("BasicModeActivity", 20);
        assertTrue(basic.findViewById(R.id.zy_basic_mode_layout).isShown());
        android.webkit.WebView page = basic.findViewById(R.id.zy_app_common_webview);
        assertEquals("https://market-activity.example/market/basic", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void teenagerModeIsSetWithASixDigitPasswordAndOnlyThatPasswordTurnsItOff() throws Exception {
        openMine();
        Activity settings = open("iv_mine_setting");
        open("v_teenager_mode");
        // Five digits: the password must have six, so this gets the format-error toast and the
        // screen stays.
        type(R.id.et_password, "12345");
        open("tv_next");
        assertEquals(settings.getString(R.string.teenager_password_format_error), ShadowToast.getTextOfLatestToast());
        type(R.id.et_password, "246810");
        open("tv_next");
        // v_question opens a wheel of questions; the item at its current position is recorded
        // before confirming, so the forgot-password screen can later be checked for it.
        open("v_question");
        com.widget.time.WheelView wheel = app.dialogs().get(0).getDialog().findViewById(R.id.wv);
        String shown = wheel.getAdapter().getItem(wheel.getCurrentItem()).toString();
        app.tap("tv_right");
        type(R.id.et_answer, "Elm school");
        open("tv_confirm");
        assertEquals(settings, app.current());
        assertEquals(1, DisplayModeManager.teenagerMode);
        open("v_teenager_mode");
        View box = app.dialogs().get(0).getDialog().findViewById(R.id.v_1);
        // With the mode on, its dialog's first box must have a fill color other than 0, which is
        // fully transparent.
        assertTrue(((android.graphics.drawable.GradientDrawable) box.getBackground()).getColor().getDefaultColor() != 0);
        open("tv_right"); // forgot the password: the question kept is the one shown when it was set
        assertEquals("TeenagerForgetPasswordActivity", app.current().getClass().getSimpleName());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(shown));
        back();
        open("v_teenager_mode");
        TextView code = app.dialogs().get(0).getDialog().findViewById(R.id.et);
        // A wrong six-digit code leaves the mode on; the steps give the dialog time to check what
        // was typed.
        code.setText("111111");
        app.step();
        app.step();
        app.step();
        assertEquals(1, DisplayModeManager.teenagerMode);
        // The right code turns the mode off and shows the restart notice.
        code.setText("246810");
        app.step();
        app.step();
        assertEquals(0, DisplayModeManager.teenagerMode);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(settings.getString(R.string.teenager_reboot)));
    }

    @Test
    public void aPhoneBoundAtSignInLogsTheUserIn() throws Exception {
        openMine();
        // the Weibo app is on the phone: it signs in and answers with its openid, which no phone is bound to yet
        android.content.ComponentName weibo = new android.content.ComponentName("com.sina.weibo", "com.sina.weibo.Login");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(weibo);
        // A launcher intent filter makes the package manager report the Weibo activity as
        // installed and launchable.
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(weibo, launcher);
        Activity auth = open("rl_mine_user");
        open("droi_account_sdk_sina_login_btn");
        // The sign-in button starts Weibo for a result; the test reads that intent instead of
        // running Weibo.
        Intent provider = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", provider.getComponent().getPackageName());
        // Answers as Weibo would, with an openid that no phone is bound to, which sends the flow
        // to the bind screen.
        shadowOf(auth).receiveResult(provider, Activity.RESULT_OK, new Intent().putExtra("auth_result", "{\"openid\":\"wb-open-1\"}"));
        app.step();
        Activity screen = app.current();
        assertEquals("BindPhoneActivity", screen.getClass().getSimpleName());
        assertEquals("wb-open-1", screen.getIntent().getStringExtra("openid"));
        // Used below to deliver the bind screen's result to the account screen.
        Intent bind = new Intent(auth, BindPhoneActivity.class);
        // Asking for a code with an empty phone sets the field's error instead of sending a code.
        open("droi_account_sdk_request_vericode");
        TextView phone = screen.findViewById(R.id.droi_account_sdk_register_username_edit);
        assertEquals(screen.getString(R.string.droi_account_sdk_register_username_none), String.valueOf(phone.getError()));
        phone.setText("13700002468");
        open("droi_account_sdk_request_vericode");
        String code = AccountServer.getInstance().lastCode("13700002468");
        type(R.id.droi_account_sdk_register_password_edit, "secret12");
        // Picks a code sure to differ from the real one: 000000, or 111111 when 000000 is the real
        // code.
        type(R.id.droi_account_sdk_register_vericode_edit, "000000".equals(code) ? "111111" : "000000");
        open("droi_account_sdk_register_btn");
        assertEquals(screen.getString(R.string.droi_account_sdk_register_vericode_error), ShadowToast.getTextOfLatestToast());
        type(R.id.droi_account_sdk_register_vericode_edit, code);
        open("droi_account_sdk_register_btn");
        // The right code binds the phone and finishes the bind screen.
        assertTrue(screen.isFinishing());
        // Robolectric does not pass a finished screen's result back by itself, so its code and
        // data are delivered to the account screen by hand.
        shadowOf(auth).receiveResult(bind, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Up to five steps for the sign-in to land back on MainActivity.
        app.runUntil("MainActivity", 5);
        assertTrue(UserAccountManager.getInstance().isLoggedIn(app.current()));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("user2468"));
    }
}
