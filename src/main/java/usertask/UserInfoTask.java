/*
 * Builds a userinfo request through AccountTask. A null context sends no package name rather than
 * failing, and null token or openid fields are likewise left out.
 */
package usertask;

import android.content.Context;

import com.obtezo.market.account.AsyncTaskCallback;

import task.AccountTask;

/** Reads the logged-in user's info and account warnings (is_frozen, tip_*) from the account server. */
public class UserInfoTask extends AccountTask {
    public UserInfoTask(Context context, String token, String openId, AsyncTaskCallback callback) {
        super("userinfo", callback);
        put("token", token);
        put("openid", openId);
        put("pkg", context == null ? null : context.getPackageName());
    }
}
