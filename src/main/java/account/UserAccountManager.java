/*
 * Keeps the signed-in market account as the Gson JSON of a UserResp under one preferences key, and
 * keeps the parsed copy in LocalAccountCache so that only the first read parses it. Every public
 * method that takes a Context first hands it to prefs, which remembers the application context.
 * Methods called without one, such as getUserResp and the static getters, reach the preferences
 * only after an earlier call supplied a context; before that they see no login. saveLogin and
 * logout update both the preferences and the cache, then post a LoginAction on the event bus.
 * isLoggedIn also logs out once the stored expiry has passed.
 */
package account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.market.account.user.UserBean;
import com.market.account.user.UserResp;
import com.obtezo.market.account.AuthorizeCallback;
import com.obtezo.market.account.DroiAuthorizeResponse;

import accountcache.LocalAccountCache;
import eventbus.EventBusManager;
import login.LoginAction;
import util.Logger;

/**
 * The market account: the login reply of the account server (openid, token, expire, userinfo)
 * kept in preferences, so the login state survives a restart until logout or expiry. Logging
 * in and out posts a LoginAction event.
 */
public class UserAccountManager {
    static final String PREFS = "market_account";
    /**
     * Holds the whole login reply as one JSON string; removing this key is what logs out.
     */
    static final String KEY_LOGIN = "login_info";
    /**
     * Read by isSyncLogin; when the key is absent the answer is true.
     */
    static final String KEY_SYNC_LOGIN = "sync_login";
    /** The login screen, named so that the account state does not need the screens to be built. */
    static final String AUTH_ACTIVITY = "com.obtezo.market.account.AuthActivity";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final UserAccountManager INSTANCE = new UserAccountManager();

    /**
     * Set from the first non-null context passed to prefs and refreshed by later ones. The
     * application context is kept, so no activity is held.
     */
    private Context appContext;

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    private UserAccountManager() {
    }

    /**
     * Returns the account preferences and first records the application context when one is
     * passed. It returns null only while no context has ever been given.
     */
    private SharedPreferences prefs(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Logged in when a login with an openid and token is stored and has not expired. */
    public boolean isLoggedIn(Context context) {
        // Called only to record the context, so that getUserResp below can reach the preferences.
        prefs(context);
        UserResp resp = getUserResp();
        if (resp == null || TextUtils.isEmpty(resp.getOpenid()) || TextUtils.isEmpty(resp.getToken())) {
            return false;
        }
        long expire = resp.getExpire();
        // expire counts seconds, hence the factor 1000; zero or less means the login never
        // expires. For example, expire 5 is compared as 5000 ms, which is long past, so the
        // account is logged out.
        if (expire > 0 && expire * 1000 < System.currentTimeMillis()) {
            // Clears the expired login here, which also posts a logged-out LoginAction.
            logout(context);
            return false;
        }
        return true;
    }

    /** The stored login reply, parsed once and kept in LocalAccountCache; null when logged out. */
    public UserResp getUserResp() {
        // The cache is read before the preferences. Logout clears both, so reads return null until
        // a new login is saved.
        UserResp cached = LocalAccountCache.get();
        if (cached != null) {
            return cached;
        }
        // Passes a null context, so this works only with an application context recorded by an
        // earlier call.
        SharedPreferences sp = prefs(null);
        String json = sp == null ? null : sp.getString(KEY_LOGIN, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON throws a runtime exception. It is logged and read as logged out,
            // while the stored entry stays as it is.
            UserResp resp = new Gson().fromJson(json, UserResp.class);
            // Only a parse that succeeds reaches the cache.
            LocalAccountCache.put(resp);
            return resp;
        } catch (RuntimeException e) {
            Logger.logException(e);
            return null;
        }
    }

    public void saveUserResp(UserResp resp) {
        SharedPreferences sp = prefs(null);
        if (resp == null || sp == null) {
            return;
        }
        // apply writes in the background. The cache is set right after, so reads in this process
        // see the new login at once.
        sp.edit().putString(KEY_LOGIN, new Gson().toJson(resp)).apply();
        LocalAccountCache.put(resp);
    }

    /**
     * Stores a successful login reply (result 0 with an openid) and announces it. Returns false
     * and keeps the old state for any other reply.
     */
    public boolean saveLogin(Context context, String loginJson) {
        UserResp resp;
        try {
            resp = new Gson().fromJson(loginJson, UserResp.class);
        } catch (RuntimeException e) {
            Logger.logException(e);
            return false;
        }
        // Result 0 means success. The token is not checked here, but isLoggedIn still needs one.
        if (resp == null || resp.getResult() != 0 || TextUtils.isEmpty(resp.getOpenid())) {
            return false;
        }
        // Records the context before saveUserResp, which calls prefs with null.
        prefs(context);
        saveUserResp(resp);
        post(new LoginAction(true, resp));
        return true;
    }

    public void logout(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            // The login is cleared from the preferences and the cache both. Clearing only the
            // preferences would leave the cached login readable, and clearing only the cache would
            // let getUserResp read it back from the preferences.
            sp.edit().remove(KEY_LOGIN).apply();
        }
        LocalAccountCache.clear();
        // The logged-out event is posted even when nothing was stored.
        post(new LoginAction(false, null));
    }

    public String getToken() {
        UserResp resp = getUserResp();
        // Gives "" instead of null when logged out or when the reply has no token.
        return resp == null || resp.getToken() == null ? "" : resp.getToken();
    }

    public String getOpenId() {
        UserResp resp = getUserResp();
        return resp == null || resp.getOpenid() == null ? "" : resp.getOpenid();
    }

    /** The account server identifies the user by the openid. */
    public String getUserId() {
        return getOpenId();
    }

    /**
     * Static, reading through INSTANCE. Unlike getToken, it returns null, not "", when logged out.
     */
    public static String getNickName() {
        UserBean user = currentUserBean();
        return user == null ? null : user.getNickname();
    }

    public static String getAvatarUrl() {
        UserBean user = currentUserBean();
        return user == null ? null : user.getAvatar();
    }

    private static UserBean currentUserBean() {
        UserResp resp = INSTANCE.getUserResp();
        return resp == null ? null : resp.getUserinfo();
    }

    /** Whether the associate-member login may sync into the market; turned off while a market account is in. */
    public void setSyncLogin(boolean sync) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            sp.edit().putBoolean(KEY_SYNC_LOGIN, sync).apply();
        }
    }

    public boolean isSyncLogin() {
        SharedPreferences sp = prefs(null);
        // True when the flag was never set, and also while no context has been recorded yet.
        return sp == null || sp.getBoolean(KEY_SYNC_LOGIN, true);
    }

    /**
     * Opens the login screen. AuthActivity reports back through the DroiAuthorizeResponse in the
     * intent; the login itself is stored by AuthUtils.saveLoginInfo before the answer arrives.
     */
    public void startLogin(Context context) {
        if (context == null) {
            return;
        }
        // Records the application context for the account reads that follow.
        prefs(context);
        // ComponentName with a class name string resolves the screen in the calling context's
        // package when the activity starts.
        Intent intent = new Intent().setComponent(new ComponentName(context, AUTH_ACTIVITY));
        // The callback only logs. Nothing in it changes the stored account state.
        new DroiAuthorizeResponse(new AuthorizeCallback.Stub() {
            @Override
            public void onSuccess(String value) throws RemoteException {
                Logger.e("login success");
            }

            @Override
            public void onError(String error) throws RemoteException {
                Logger.e("login error: " + error);
            }

            @Override
            public void onCancel() throws RemoteException {
                Logger.e("login canceled");
            }
        }).addToIntent(intent);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Both login and logout leave through this one event bus post.
     */
    private static void post(LoginAction action) {
        EventBusManager.getInstance().post(action);
    }
}
