/*
 * Sends the bind request through AccountTask with six named fields. Any null argument is omitted
 * from the request, while an empty password is still sent.
 */
package task;

import com.obtezo.market.account.AsyncTaskCallback;

/**
 * Binds a phone to a third-party account with the SMS code of a "bindmobile" request. The
 * password is empty when the account already has one. The reply is a login reply.
 */
public class BindPhoneTask extends AccountTask {
    public BindPhoneTask(String username, String password, String code, String token,
                         String sign, String packageName, AsyncTaskCallback callback) {
        super("bindmobile", callback);
        put("username", username);
        put("passwd", password);
        put("code", code);
        put("token", token);
        put("sign", sign);
        put("pkg", packageName);
    }
}
