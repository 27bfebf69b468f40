// Stand-in for the partner membership (VIP) service client (com.droi.unionvipfusionclientlib),
// which can't be had here. The service is absent and nobody is a member: it answers "not
// supported", no login and no membership, unless a test's own call to setService sets them.
package com.droi.unionvipfusionclientlib;

import com.droi.unionvipfusionclientlib.data.LoginInfo;
import com.droi.unionvipfusionclientlib.data.MealExpire;
import com.droi.unionvipfusionclientlib.util.Utils;

public final class UnionVipFusionClient {
    private static boolean available;
    private static LoginInfo loginInfo;
    private static MealExpire mealExpire;
    private static boolean bound;

    private UnionVipFusionClient() {
    }

    /** Test hook only: makes the service present with this login and membership. */
    public static synchronized void setService(boolean isAvailable, LoginInfo login, MealExpire meal) {
        available = isAvailable;
        loginInfo = login;
        mealExpire = meal;
    }

    public static synchronized boolean isServiceAvailable() {
        return available;
    }

    public static synchronized boolean bind() {
        bound = available;
        Utils.log_msg = bound ? "bound" : "service not found";
        return bound;
    }

    public static synchronized void unbind() {
        bound = false;
        Utils.log_msg = "unbound";
    }

    public static synchronized LoginInfo queryLoginInfo() {
        return available ? loginInfo : null;
    }

    public static synchronized MealExpire queryMealExpire() {
        return available ? mealExpire : null;
    }
}
