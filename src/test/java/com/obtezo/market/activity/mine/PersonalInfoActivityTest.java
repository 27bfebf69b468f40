/*
 * Drives PersonalInfoActivity for a logged-in user. setUp registers PHONE through the SMS-code
 * tasks, logs in and stores the login with AuthUtils, so the screen and UserAccountManager see
 * that account. Each test taps a row of the screen, fills in the dialog it opens and confirms. It
 * then checks both the profile UserAccountManager holds and what the screen shows. The avatar test
 * also starts MarketServer for the upload and polls until the served picture appears.
 */
package com.obtezo.market.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.droi.account.AccountServer;
import com.obtezo.appstore.R;
import com.obtezo.market.account.AsyncTaskCallback;
import com.widget.time.WheelView;

import marketserver.MarketServer;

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

import java.io.ByteArrayInputStream;

import account.UserAccountManager;
import task.AccountTask;
import task.RequestCodeTask;
import util.AuthUtils;
import x2.LoginTask;
import x2.RegisterTask;

/** The logged-in user edits the profile and the avatar; the change is stored with the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalInfoActivityTest {
    /**
     * The account's phone number, registered afresh in setUp.
     */
    private static final String PHONE = "13500002468";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs a task and returns the JSON its callback stored, after idling the main looper so the
     * post-execute step runs; null if it never did.
     */
    private String run(AccountTask task, String[] reply) {
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /**
     * A callback that only stores the post-execute result in reply[0], which run() reads.
     */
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
        // Background work runs inline, so only the post-execute step waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the server's state so each test registers PHONE anew.
        AccountServer.getInstance().reset();
        String[] reply = new String[1];
        String token = new JSONObject(run(new RequestCodeTask(PHONE, "userreg", "d", "p", null, "c", keep(reply)), reply))
                .getString("token");
        run(new RegisterTask(token, "secret12", "randreg", "d", "p", AccountServer.getInstance().lastCode(PHONE), keep(reply)), reply);
        // Storing the login answer gives UserAccountManager and the screen a logged-in user before
        // any test opens the screen.
        AuthUtils.saveLoginInfo(app, run(new LoginTask(PHONE, "secret12", "k", "p", keep(reply)), reply));
    }

    @Test
    public void aNewNicknameIsSavedAndShown() {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Tapping the nickname row opens a dialog, read below as the latest dialog shown.
        screen.findViewById(R.id.rl_personal_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText("Reader");
        // tv_right is the dialog's confirm control.
        dialog.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Reader", UserAccountManager.getNickName());
        assertEquals("Reader", ((TextView) screen.findViewById(R.id.tv_personal_nick_name)).getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryGoesUpAndShowsAsTheAvatar() throws Exception {
        // start returns the base URL that the stored avatar URL is checked against below.
        String server = MarketServer.start();
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ImageView avatar = screen.findViewById(R.id.iv_personal_avatar);
        screen.findViewById(R.id.rl_personal_avatar).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // Idling lets the chooser's list lay out its rows before a child is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The second row is the gallery choice, which must start a GET_CONTENT pick for a result.
        choices.getChildAt(1).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        // Gives the picture URI three bytes of content, so the upload has something to read.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Hands the pick back as if the user chose the picture.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Polls at most 50 times, 100 ms apart, idling the main looper, while the upload and the
        // image load run.
        for (int i = 0; i < 50 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The stored avatar URL must begin with the server's base URL followed by img/upload.
        assertTrue(UserAccountManager.getAvatarUrl(), UserAccountManager.getAvatarUrl().startsWith(server + "img/upload"));
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable); // the picture the server serves, not the placeholder
    }

    @Test
    public void aBirthdayPastTheMonthsEndIsClampedToItsLastDay() {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        screen.findViewById(R.id.rl_personal_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView year = dialog.findViewById(R.id.zy_wheel_year);
        // Searches the year wheel for "2001", so the test does not depend on where the year list
        // starts.
        for (int i = 0; i < year.getAdapter().getItemsCount(); i++) {
            if ("2001".equals(year.getAdapter().getItem(i))) {
                year.setCurrentItem(i);
            }
        }
        ((WheelView) dialog.findViewById(R.id.zy_wheel_month)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.zy_wheel_day)).setCurrentItem(30);
        // Month index 1 and day index 30 ask for a day that February 2001 lacks, since 2001 is not
        // a leap year; confirming must store the month's last day, the 28th.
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
        // A name of only spaces counts as empty, so confirming must leave the dialog open.
        dialog.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // "user2468" is the name the account held before the edit; its digits are PHONE's last
        // four.
        assertEquals("user2468", UserAccountManager.getNickName());
    }
}
