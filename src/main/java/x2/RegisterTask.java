/*
 * Builds a register request through AccountTask. No user name is sent, only the token, password,
 * registration type, device id, package name and code, and null arguments are left out.
 */
package x2;

import com.obtezo.market.account.AsyncTaskCallback;

import task.AccountTask;

/** Creates an account with the token and SMS code of a "userreg" code request; replies like a login. */
public class RegisterTask extends AccountTask {
    public RegisterTask(String token, String password, String regType, String deviceId,
                        String packageName, String code, AsyncTaskCallback callback) {
        super("register", callback);
        put("token", token);
        put("passwd", password);
        put("regtype", regType);
        put("deviceid", deviceId);
        put("pkg", packageName);
        put("code", code);
    }
}
