/*
 * Treats any check result other than PERMISSION_DENIED as held, for the calling process or this
 * app.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission){
        int result = context.checkCallingOrSelfPermission(permission);
        return result!=PackageManager.PERMISSION_DENIED;
    }

}
