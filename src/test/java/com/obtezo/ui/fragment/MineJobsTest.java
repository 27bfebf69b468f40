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

/** The Mine tab and the account, settings and mode screens it leads to (J16, J31-J35, J37, J40-J43), from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MineJobsTest {
    private AppLauncher app;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AccountServer.getInstance().reset();
    }

    private void openMine() throws Exception {
        app = startAtMine();
    }

    /** A started app on the Mine tab. */
    public static AppLauncher startAtMine() throws Exception {
        AppLauncher app = AppLauncher.startConsented();
        if (byText(app.current().getWindow().getDecorView(), "Skip") == null) {
            app.runUntil("OneKeyInstallActivity", 10); // a member has no splash ad: Main comes before the first-run picks
        }
        clickText(app, "Skip");
        app.runUntil("MainActivity", 10);
        for (int i = 0; i < 10 && byText(app.current().getWindow().getDecorView(), "Mine") == null; i++) {
            app.step();
        }
        clickText(app, "Mine"); // the frame's last page is the Mine tab
        app.step();
        return app;
    }

    @After
    public void close() {
        // the sandbox keeps the program's static state from one test to the next
        UserAccountManager.getInstance().logout(app.current());
        DisplayModeManager.setSelectMode(app.current(), com.obtezo.market.setting.config.SelectModeConfig.FULL_MODE);
        app.close();
    }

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

    private static void clickText(AppLauncher app, String text) {
        View v = byText(app.current().getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v != null) {
            v.performClick();
        }
    }

    private Activity open(String id) throws Exception {
        assertTrue(id, app.tap(id));
        for (int i = 0; i < 3; i++) {
            app.step();
        }
        return app.current();
    }

    private void type(int id, String text) {
        ((TextView) app.current().findViewById(id)).setText(text);
    }

    private void back() throws Exception {
        app.current().finish();
        app.step();
        app.step();
    }

    @Test
    public void registerThenSignInFromTheMineTabShowsTheUser() throws Exception {
        openMine();
        assertTrue(app.visibleTexts().contains("Sign in / Register"));
        assertEquals("AuthActivity", open("rl_mine_user").getClass().getSimpleName());
        assertEquals("PrivacyPolicy", open("droi_account_sdk_login_clause").getClass().getSimpleName());
        back();
        assertEquals("RegisterActivity", open("droi_account_sdk_register").getClass().getSimpleName());
        type(R.id.droi_account_sdk_register_username_edit, "13700001357");
        open("droi_account_sdk_request_vericode");
        type(R.id.droi_account_sdk_register_vericode_edit, AccountServer.getInstance().lastCode("13700001357"));
        type(R.id.droi_account_sdk_register_password_edit, "secret12");
        ((CompoundButton) app.current().findViewById(R.id.droi_account_sdk_register_agree_check)).setChecked(true);
        open("droi_account_sdk_register_btn");
        assertEquals("AuthActivity", app.current().getClass().getSimpleName());

        type(R.id.droi_account_sdk_username_edit, "13700001357");
        type(R.id.droi_account_sdk_password_edit, "wrong123");
        ((CompoundButton) app.current().findViewById(R.id.droi_account_sdk_login_agree_check)).setChecked(true);
        open("droi_account_sdk_login_btn");
        assertFalse(UserAccountManager.getInstance().isLoggedIn(app.current()));
        type(R.id.droi_account_sdk_password_edit, "secret12");
        open("droi_account_sdk_login_btn");
        assertEquals("MainActivity", app.current().getClass().getSimpleName());
        assertTrue(UserAccountManager.getInstance().isLoggedIn(app.current()));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(UserAccountManager.getNickName()));
    }

    @Test
    public void anH5PageAnswersTheBridgeAndOpensTheLogin() throws Exception {
        openMine();
        IntentUtil.INSTANCE.openWeb(app.current(), "Event", "http://localhost/event", "");
        app.step();
        X5WebActivity web = (X5WebActivity) app.current();
        assertEquals(web, shadowOf((android.webkit.WebView) web.findViewById(R.id.zy_webview)).getJavascriptInterface("obtezo_market"));
        assertEquals(0, new org.json.JSONObject(web.isLogin()).getInt("isLogin"));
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
        assertEquals(app.current().getString(R.string.zy_clean_click_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchesAndSubPagesStoreTheChoice() throws Exception {
        openMine();
        Activity settings = open("iv_mine_setting");
        boolean notify = DisplayModeManager.isUpdateNotifyEnabled;
        ((CompoundButton) settings.findViewById(R.id.zy_setting_update_notification_switch)).toggle();
        assertEquals(!notify, DisplayModeManager.isUpdateNotifyEnabled);
        open("zy_setting_about");
        assertTrue(app.visibleTexts().contains("About"));
        back();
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
        assertFalse(app.dialogs().isEmpty());
        app.tap("tv_right");
        assertEquals(false, com.obtezo.market.utils.PreferenceManager.getInstance().getBoolean("IS_AUTHORIZE_GRANTED", true));
        assertEquals(com.obtezo.market.setting.config.SelectModeConfig.BASIC_MODE, DisplayModeManager.getSelectMode());
    }

    @Test
    public void teenagerModeIsSetWithASixDigitPasswordAndOnlyThatPasswordTurnsItOff() throws Exception {
        openMine();
        Activity settings = open("iv_mine_setting");
        open("v_teenager_mode");
        type(R.id.et_password, "12345");
        open("tv_next");
        assertEquals(settings.getString(R.string.teenager_password_format_error), ShadowToast.getTextOfLatestToast());
        type(R.id.et_password, "246810");
        open("tv_next");
        open("v_question");
        app.tap("tv_right");
        type(R.id.et_answer, "Elm school");
        open("tv_confirm");
        assertEquals(settings, app.current());
        assertEquals(1, DisplayModeManager.teenagerMode);
        open("v_teenager_mode");
        TextView code = app.dialogs().get(0).getDialog().findViewById(R.id.et);
        code.setText("111111");
        app.step();
        app.step();
        app.step();
        assertEquals(1, DisplayModeManager.teenagerMode);
        code.setText("246810");
        app.step();
        app.step();
        assertEquals(0, DisplayModeManager.teenagerMode);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(settings.getString(R.string.teenager_reboot)));
    }

    @Test
    public void aPhoneBoundAtSignInLogsTheUserIn() throws Exception {
        openMine();
        Activity auth = open("rl_mine_user");
        // a third-party sign-in without a phone asks for one (no provider app here to start it)
        Intent bind = new Intent(auth, BindPhoneActivity.class).putExtra("openid", "wx-open-1");
        auth.startActivityForResult(bind, 10003);
        app.step();
        Activity screen = open("droi_account_sdk_request_vericode");
        TextView phone = screen.findViewById(R.id.droi_account_sdk_register_username_edit);
        assertEquals(screen.getString(R.string.droi_account_sdk_register_username_none), String.valueOf(phone.getError()));
        phone.setText("13700002468");
        open("droi_account_sdk_request_vericode");
        String code = AccountServer.getInstance().lastCode("13700002468");
        type(R.id.droi_account_sdk_register_password_edit, "secret12");
        type(R.id.droi_account_sdk_register_vericode_edit, "000000".equals(code) ? "111111" : "000000");
        open("droi_account_sdk_register_btn");
        assertEquals(screen.getString(R.string.droi_account_sdk_register_vericode_error), ShadowToast.getTextOfLatestToast());
        type(R.id.droi_account_sdk_register_vericode_edit, code);
        open("droi_account_sdk_register_btn");
        assertTrue(screen.isFinishing());
        shadowOf(auth).receiveResult(bind, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        app.runUntil("MainActivity", 5);
        assertTrue(UserAccountManager.getInstance().isLoggedIn(app.current()));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("user2468"));
    }
}
