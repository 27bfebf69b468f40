/*
 * Runs the account flow against AccountServer and checks the login state that UserAccountManager
 * reports. The flow requests a code, registers, logs in and then saves the reply with AuthUtils.
 * AsyncTasks run inline and the main looper is idled by hand, so each task's reply and each
 * LoginAction bus event arrive at known points. The class itself is registered on the event bus,
 * and the last event it received tells whether the app sees a login or a logout.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.droi.account.AccountServer;
import com.obtezo.market.account.AsyncTaskCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import accountcache.LocalAccountCache;
import bus.BusSubscribe;
import eventbus.EventBusManager;
import login.LoginAction;
import task.AccountTask;
import task.RequestCodeTask;
import util.AuthUtils;
import x2.LoginTask;
import x2.RegisterTask;

/** The market account's login state: stored from a login reply, kept over a restart, cleared on logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAccountManagerTest {
    private static final String PHONE = "13800001234";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<LoginAction> events = new ArrayList<>();

    /**
     * Bus handler that records every LoginAction; the tests read only the newest entry.
     */
    @BusSubscribe
    public void onLogin(LoginAction action) {
        events.add(action);
    }

    @Before
    public void setUp() {
        // AsyncTask background work runs on the calling thread. Only onPostExecute still waits for
        // the main looper, which run() idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AccountServer.getInstance().reset();
        // Each test starts logged out, with a reset server, before this instance subscribes and
        // the event list is cleared.
        UserAccountManager.getInstance().logout(app);
        EventBusManager.getInstance().register(this);
        events.clear();
    }

    private interface TaskFactory {
        AccountTask create(AsyncTaskCallback callback);
    }

    /**
     * Runs one AccountTask and returns the string passed to onTaskPostExecute. It returns null if
     * the task never reached that callback. The one-slot array lets the anonymous callback hand
     * the reply out.
     */
    private String run(TaskFactory factory) {
        final String[] reply = new String[1];
        factory.create(new AsyncTaskCallback() {
            public void onTaskPreExecute() { }
            public void onTaskRunning() { }
            public void onTaskPostExecute(String result) { reply[0] = result; }
            public void onTaskCanceled() { }
        }).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /**
     * Requests a code, which yields the token, then reads the code the server last issued for
     * PHONE. It registers with both and requires result 0, then returns the raw reply of a login
     * with the same password.
     */
    private String registerAndLogin() throws Exception {
        String token = new JSONObject(run(cb -> new RequestCodeTask(PHONE, "userreg", "dev", "pkg", null, "captcha", cb)))
                .getString("token");
        String code = AccountServer.getInstance().lastCode(PHONE);
        assertEquals(0, new JSONObject(run(cb -> new RegisterTask(token, "secret12", "randreg", "dev", "pkg", code, cb)))
                .getInt("result"));
        return run(cb -> new LoginTask(PHONE, "secret12", "key", "pkg", cb));
    }

    @Test
    public void loginIsKeptOverARestartAndClearedByLogout() throws Exception {
        String reply = registerAndLogin();
        // A successful reply must be accepted by saveLoginInfo. Idling then delivers the
        // LoginAction, and the newest one must report a login.
        assertTrue(AuthUtils.saveLoginInfo(app, reply));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(events.size() - 1).isLogin());

        // With the in-memory cache cleared, isLoggedIn and the getters must rebuild the account
        // from what saveLoginInfo stored, as after a restart.
        LocalAccountCache.clear();
        UserAccountManager manager = UserAccountManager.getInstance();
        assertTrue(manager.isLoggedIn(app));
        assertEquals(new JSONObject(reply).getString("openid"), manager.getOpenId());
        assertEquals("user1234", UserAccountManager.getNickName());

        manager.logout(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isLoggedIn(app));
        // After logout the token reads as an empty string, not null.
        assertEquals("", manager.getToken());
        assertFalse(events.get(events.size() - 1).isLogin());
    }

    @Test
    public void aFailedOrExpiredLoginLeavesTheUserLoggedOut() throws Exception {
        registerAndLogin();
        String wrongPassword = run(cb -> new LoginTask(PHONE, "wrong-pass", "key", "pkg", cb));
        // A failed login reply is refused by saveLoginInfo and leaves no login behind.
        assertFalse(AuthUtils.saveLoginInfo(app, wrongPassword));
        assertFalse(UserAccountManager.getInstance().isLoggedIn(app));

        JSONObject expired = new JSONObject(run(cb -> new LoginTask(PHONE, "secret12", "key", "pkg", cb)));
        // The expiry is set in Unix seconds, 60 s in the past. saveLoginInfo still accepts the
        // reply, but isLoggedIn must then say false, so expiry is judged when the state is read.
        expired.put("expire", System.currentTimeMillis() / 1000 - 60);
        assertTrue(AuthUtils.saveLoginInfo(app, expired.toString()));
        assertFalse(UserAccountManager.getInstance().isLoggedIn(app));
    }
}
