/*
 * Builds a login request through AccountTask from the user name, password, app key and package
 * name; a null argument leaves its field out of the request.
 */
package x2;

import com.obtezo.market.account.AsyncTaskCallback;

import task.AccountTask;

/** Password login; the reply holds result, openid, token, expire and userinfo. */
public class LoginTask extends AccountTask {
    public LoginTask(String username, String password, String appKey, String packageName,
                     AsyncTaskCallback callback) {
        super("login", callback);
        put("username", username);
        put("passwd", password);
        put("appkey", appKey);
        put("pkg", packageName);
    }
}
