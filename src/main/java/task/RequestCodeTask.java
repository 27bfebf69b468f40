/*
 * Sends the code request through AccountTask. Any of the six fields passed as null, such as openId
 * or captcha, is left out of the request rather than sent empty.
 */
package task;

import com.obtezo.market.account.AsyncTaskCallback;

/**
 * Asks the account server to send an SMS code. type is "userreg", "resetpasswd" or "bindmobile";
 * the reply carries the "token" that the following register, reset or bind request must send.
 */
public class RequestCodeTask extends AccountTask {
    public RequestCodeTask(String username, String type, String sign, String packageName,
                           String openId, String captcha, AsyncTaskCallback callback) {
        super("sendcode", callback);
        put("username", username);
        put("type", type);
        put("sign", sign);
        put("pkg", packageName);
        put("openid", openId);
        put("captcha", captcha);
    }
}
