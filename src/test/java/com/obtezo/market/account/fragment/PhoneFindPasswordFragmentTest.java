package com.obtezo.market.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.droi.account.AccountServer;
import com.obtezo.appstore.R;
import com.obtezo.market.account.AccountConfig;
import com.obtezo.market.account.AsyncTaskCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import task.AccountTask;
import task.RequestCodeTask;
import x2.LoginTask;
import x2.RegisterTask;

/** A forgotten password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneFindPasswordFragmentTest {
    private static final String PHONE = "13600004321";
    private final Application app = RuntimeEnvironment.getApplication();

    private String run(AccountTask task, String[] reply) {
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private AsyncTaskCallback keep(final String[] reply) {
        return new AsyncTaskCallback() {
            public void onTaskPreExecute() { }
            public void onTaskRunning() { }
            public void onTaskPostExecute(String result) { reply[0] = result; }
            public void onTaskCanceled() { }
        };
    }

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AccountServer.getInstance().reset();
        String[] reply = new String[1];
        String token = new JSONObject(run(new RequestCodeTask(PHONE, "userreg", "d", "p", null, "c", keep(reply)), reply))
                .getString("token");
        run(new RegisterTask(token, "oldpass11", "randreg", "d", "p", AccountServer.getInstance().lastCode(PHONE), keep(reply)), reply);
    }

    private FragmentActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhoneFindPasswordFragment fragment = new PhoneFindPasswordFragment();
        Bundle args = new Bundle();
        args.putString("username", PHONE);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.findViewById(R.id.droi_account_sdk_send_vericode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private void reset(FragmentActivity host, String code, String password) {
        ((TextView) host.findViewById(R.id.droi_account_sdk_vericode_editview)).setText(code);
        ((TextView) host.findViewById(R.id.droi_account_sdk_password_editview)).setText(password);
        host.findViewById(R.id.droi_account_sdk_reset_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSmsCodeSetsANewPassword() throws Exception {
        FragmentActivity host = open();
        reset(host, AccountServer.getInstance().lastCode(PHONE), "newpass22");
        assertTrue(host.isFinishing());
        String[] reply = new String[1];
        assertEquals(0, new JSONObject(run(new LoginTask(PHONE, "newpass22", "k", "p", keep(reply)), reply)).getInt("result"));
    }

    @Test
    public void aWrongCodeOrABadPasswordKeepsTheOldPassword() throws Exception {
        FragmentActivity host = open();
        reset(host, AccountServer.getInstance().lastCode(PHONE), "short");
        assertEquals(app.getString(R.string.droi_account_sdk_password_format_error),
                String.valueOf(((TextView) host.findViewById(R.id.droi_account_sdk_password_editview)).getError()));
        reset(host, "000000".equals(AccountServer.getInstance().lastCode(PHONE)) ? "111111" : "000000", "newpass22");
        assertEquals(app.getString(R.string.droi_account_sdk_register_vericode_error), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        String[] reply = new String[1];
        assertEquals(0, new JSONObject(run(new LoginTask(PHONE, "oldpass11", "k", "p", keep(reply)), reply)).getInt("result"));
    }

    /** The reset requests' device id is the install's: a restarted process sends the same one. */
    @Test
    public void theDeviceIdOutlivesAProcessRestart() throws Exception {
        java.lang.reflect.Field kept = AccountConfig.class.getDeclaredField("deviceId");
        kept.setAccessible(true);
        kept.set(null, null); // what a new process starts with
        String first = AccountConfig.getDeviceId();
        kept.set(null, null);
        assertEquals(first, AccountConfig.getDeviceId());
    }
}
