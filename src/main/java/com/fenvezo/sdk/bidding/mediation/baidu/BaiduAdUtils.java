/*
 * Helpers used by the Baidu loaders. isNightMode tests the night bit of the current UI mode.
 * applyExtraParams copies two optional entries from a slot's extra-parameter map into a Baidu
 * request builder as custom extensions; each loader calls it after setting its own options and
 * before build().
 */
package com.fenvezo.sdk.bidding.mediation.baidu;

import android.content.Context;
import android.content.res.Configuration;

import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.Collection;
import java.util.Map;

public class BaiduAdUtils {
    /**
     * The night flag is tested as a bit in uiMode, so other bits in the same field do not affect
     * the result.
     */
    public static boolean isNightMode(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration();
        return (mConfiguration.uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
    }

    /**
     * Changes the given builder in place and returns it; a null builder, null map or empty map
     * leaves everything as it was. The query is added only when it is a String, and the package
     * names only when they are a non-empty Collection; slotId is not read.
     */
    public static RequestParameters.Builder applyExtraParams(String slotId,
                                                             RequestParameters.Builder builder,
                                                             Map<String, Object> extraParam) {
        if (builder != null && extraParam != null && !extraParam.isEmpty()) {
            Object value = extraParam.get("key_extra_param_query");
            if (value instanceof String) {
                builder.addCustExt("query", (String) value);
            }
            value = extraParam.get("key_extra_param_pkgnames");
            if (value instanceof Collection) {
                Collection<?> value1 = (Collection<?>) value;
                if (!value1.isEmpty()) {
                    // Package names are joined with '/'
                    StringBuilder tmp = new StringBuilder();
                    for (Object val : value1) {
                        if (val instanceof String) {
                            tmp.append(val).append('/');
                        }
                    }
                    // Removes the trailing separator, e.g. ["a","b"] builds "a/b/" and sends
                    // "a/b". A collection with no String elements still sends "".
                    if (tmp.length() > 0 && tmp.charAt(tmp.length() - 1) == '/') {
                        tmp.deleteCharAt(tmp.length() - 1);
                    }
                    builder.addCustExt("pkg_whitelist", tmp.toString());
                }
            }
        }
        return builder;
    }
}
