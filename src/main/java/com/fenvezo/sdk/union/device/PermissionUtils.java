/*
 * Reports whether the caller holds a permission, and reads a permission's human-readable label and
 * description from the PackageManager, returning them as a pair or null.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        boolean result = true;
        // -1 is PackageManager.PERMISSION_DENIED; any other result, including 0 for granted,
        // yields true.
        int i = context.checkCallingOrSelfPermission(permission);
        return i == -1 ? false : result;
    }

    @Nullable
    public static Pair<String, String> getPermissionInfo(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // Any failure, such as an unknown permission name, is caught below and gives null; a
            // blank label also gives null.
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
            String name = permissionInfo.loadLabel(packageManager).toString();
            if (TextUtils.isEmpty(name)) {
                return null;
            } else {
                String description = "";
                // The cast assumes the description is a String, and any throw lands in the catch
                // and gives null; with no description the permission name itself becomes the
                // second element.
                if (permissionInfo.loadDescription(packageManager) != null) {
                    description = (String)permissionInfo.loadDescription(packageManager);
                } else {
                    description = permission;
                }

                return new Pair<>(name, description);
            }
        } catch (Throwable e) {
            return null;
        }
    }

}
