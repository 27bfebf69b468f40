/*
 * Sends only the openid and the provider name through AccountTask under the method thirdlogin; a
 * null openid or provider drops that field from the request.
 */
package task;

import com.obtezo.market.account.AsyncTaskCallback;

/**
 * Signs in with a third-party account (WeChat, QQ, Weibo) by the openid its provider gave. The
 * reply is a login reply, or -10010 (no such user) while no phone is bound to that openid.
 */
public class ThirdPartyLoginTask extends AccountTask {
    public ThirdPartyLoginTask(String openid, String provider, AsyncTaskCallback callback) {
        super("thirdlogin", callback);
        put("openid", openid);
        put("provider", provider);
    }
}
