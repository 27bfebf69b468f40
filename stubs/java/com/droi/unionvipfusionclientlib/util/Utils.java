// Stand-in for the membership client library's util class (com.droi.unionvipfusionclientlib):
// the last message its client logged.
package com.droi.unionvipfusionclientlib.util;

public final class Utils {
    public static String log_msg = "";

    private Utils() {
    }
}
