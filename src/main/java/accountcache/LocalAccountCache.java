/*
 * Holds one process-wide UserResp in a volatile static, so a value put on one thread is seen by
 * the others. Null means nothing is cached, so put(null) has the same effect as clear().
 */
package accountcache;

import com.market.account.user.UserResp;

/**
 * In-memory copy of the stored login reply, so screens do not parse the preferences on every
 * read. clear() drops it; the next read goes back to the stored login.
 */
public final class LocalAccountCache {
    private static volatile UserResp userResp;

    private LocalAccountCache() {
    }

    public static UserResp get() {
        return userResp;
    }

    public static void put(UserResp resp) {
        userResp = resp;
    }

    public static void clear() {
        userResp = null;
    }
}
