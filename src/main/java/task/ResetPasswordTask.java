/*
 * Builds a resetpasswd request through AccountTask from the code request's token, the new
 * password, the code, the device id and the package name; null arguments are left out.
 */
package task;

import com.obtezo.market.account.AsyncTaskCallback;

/** Sets a new password with the token and SMS code of a "resetpasswd" code request. */
public class ResetPasswordTask extends AccountTask {
    public ResetPasswordTask(String token, String password, String code, String deviceId,
                             String packageName, AsyncTaskCallback callback) {
        super("resetpasswd", callback);
        put("token", token);
        put("passwd", password);
        put("code", code);
        put("deviceid", deviceId);
        put("pkg", packageName);
    }
}
