/*
 * Sends one field change per request through AccountTask, identified by token and openid. Editing
 * several fields takes several tasks, and a null value drops the value field.
 */
package usertask;

import com.obtezo.market.account.AsyncTaskCallback;

import task.AccountTask;

/**
 * Changes one profile field of the logged-in user on the account server: "avatar" (an uploaded
 * picture's URL), "nickname", "desc", "gender" or "birthday". The reply holds the updated userinfo.
 */
public class UserInfoEditTask extends AccountTask {
    public UserInfoEditTask(String token, String openId, String field, String value, AsyncTaskCallback callback) {
        super("edituser", callback);
        put("token", token);
        put("openid", openId);
        put("field", field);
        put("value", value);
    }
}
