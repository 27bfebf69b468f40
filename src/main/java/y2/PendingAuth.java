/*
 * Matches activity results to one outstanding third-party login. The owner forwards every result,
 * and onActivityResult ignores those with another request code. The first match is delivered to
 * the callback exactly once. The finished flag is then set, so later results, even with the same
 * code, return false.
 */
package y2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obtezo.market.account.util.DroiError;

import z2.ResultCallback;

/**
 * A third-party login that waits for the provider screen's result. AuthActivity keeps it and
 * passes every activity result to it; only the matching request code is taken.
 */
public class PendingAuth {
    private final String provider;
    private final int requestCode;
    private final ResultCallback<String> callback;
    private boolean finished;

    public PendingAuth(String provider, int requestCode, ResultCallback<String> callback) {
        this.provider = provider;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public String getProvider() {
        return provider;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns true when the result belonged to this login. A RESULT_OK with an "auth_result"
     * reply goes to the callback; a cancel or an empty reply reports an error.
     */
    public boolean onActivityResult(int code, int resultCode, Intent data) {
        if (finished || code != requestCode) {
            return false;
        }
        finished = true;
        // A null intent counts the same as an empty reply.
        String reply = data == null ? null : data.getStringExtra("auth_result");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(reply)) {
            callback.result(reply, new DroiError());
        } else {
            // Any result code other than RESULT_OK, or an OK without a reply, ends here with code
            // -1 and the provider's name in the message.
            callback.result(null, new DroiError(-1, provider + " auth canceled"));
        }
        return true;
    }
}
