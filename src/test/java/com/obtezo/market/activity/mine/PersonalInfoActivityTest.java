package com.obtezo.market.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.droi.account.AccountServer;
import com.obtezo.appstore.R;
import com.obtezo.market.account.AsyncTaskCallback;
import com.widget.time.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import account.UserAccountManager;
import task.AccountTask;
import task.RequestCodeTask;
import util.AuthUtils;
import x2.LoginTask;
import x2.RegisterTask;

/** J38: the logged-in user edits the profile; the change is stored with the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalInfoActivityTest {
    private static final String PHONE = "13500002468";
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
        run(new RegisterTask(token, "secret12", "randreg", "d", "p", AccountServer.getInstance().lastCode(PHONE), keep(reply)), reply);
        AuthUtils.saveLoginInfo(app, run(new LoginTask(PHONE, "secret12", "k", "p", keep(reply)), reply));
    }

    @Test
    public void aNewNicknameIsSavedAndShown() {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        screen.findViewById(R.id.rl_personal_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText("Reader");
        dialog.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Reader", UserAccountManager.getNickName());
        assertEquals("Reader", ((TextView) screen.findViewById(R.id.tv_personal_nick_name)).getText().toString());
    }

    @Test
    public void aBirthdayPastTheMonthsEndIsClampedToItsLastDay() {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        screen.findViewById(R.id.rl_personal_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView year = dialog.findViewById(R.id.zy_wheel_year);
        for (int i = 0; i < year.getAdapter().getItemsCount(); i++) {
            if ("2001".equals(year.getAdapter().getItem(i))) {
                year.setCurrentItem(i);
            }
        }
        ((WheelView) dialog.findViewById(R.id.zy_wheel_month)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.zy_wheel_day)).setCurrentItem(30);
        dialog.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2001-02-28", UserAccountManager.getInstance().getUserResp().getUserinfo().getBirthday());
    }

    @Test
    public void anEmptyNicknameShowsTheWarningAndKeepsTheOldName() {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        screen.findViewById(R.id.rl_personal_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText("  ");
        dialog.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("user2468", UserAccountManager.getNickName());
    }
}
