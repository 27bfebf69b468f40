/*
 * Immutable: both fields are set once in the constructor, and nothing here rejects a null
 * userResp.
 */
package login;

import com.market.account.user.UserResp;

/** Event posted when the market account logs in (with its reply) or out. */
public class LoginAction {
    private final boolean login;
    private final UserResp userResp;

    public LoginAction(boolean login, UserResp userResp) {
        this.login = login;
        this.userResp = userResp;
    }

    public boolean isLogin() {
        return login;
    }

    public UserResp getUserResp() {
        return userResp;
    }
}
