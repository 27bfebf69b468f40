/*
 * Reads Android system properties and a hashed chip id, keeping results in static fields so they
 * are looked up once per process. The system property class is reached by reflection. On versions
 * below P, getSystemProperty instantiates the class and calls its get method. From P onward, it
 * goes through getPropertyOrDefault, which calls reflectGetProperty with a cached static Method.
 * The three vendor getters are thin wrappers over getSystemProperty with fixed keys.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceProps {

    /**
     * Holds the hash only after a chip id passes the isValuableString check. Until then, each call
     * queries the settings again.
     */
    public static String chipIdHash;
    public static Method sysPropGetMethod;

    /**
     * Returns defVal when the property is null or empty, or when the reflective lookup fails.
     */
    public static String getPropertyOrDefault(String property, String defVal) {
        String result = defVal;
        try {
            String val = reflectGetProperty(property);
            if (!TextUtils.isEmpty(val)) {
                result = val;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSystemProperty(String key) {
        String value = "";
        Object result = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Object object = systemProperties.newInstance();
                Method get = systemProperties.getMethod("get", String.class);
                // If the call throws or returns null, the method falls back to value, which is
                // still the empty string on this branch.
                result = get.invoke(object, new String(key));
            } else {
                value = getPropertyOrDefault(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result.toString();
        }
        return value;
    }

    @Nullable
    public static String getChipIdHash(Context context) {
        if (StringUtils.isValuableString(chipIdHash)) {
            return chipIdHash;
        }
        String chipId = "";
        try {
            chipId = Settings.Global.getString(context.getContentResolver(), "security_chipid");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (StringUtils.isValuableString(chipId)) {
            // The id is uppercased with Locale.ROOT before hashing, so ids that differ only in
            // case hash the same, whatever the device locale.
            chipIdHash = HashUtils.getSha256(chipId.toUpperCase(Locale.ROOT));
        }

        return chipIdHash != null ? chipIdHash : "";
    }

    public static String getFreemeChannel() {
        return getSystemProperty("ro.build.freemeos_channel_no");
    }

    public static String getFreemeCustomer() {
        return getSystemProperty("ro.build.freemeos_customer_no");
    }

    public static String getFreemeProject() {
        return getSystemProperty("ro.build.freemeos_customer_br");
    }

    /**
     * Returns null when the class or method cannot be found or the call fails. get is static, so
     * it is invoked with a null receiver.
     */
    public static String reflectGetProperty(String keyName) {
        // A failed lookup leaves the field null, so the next call tries the lookup again.
        if (sysPropGetMethod == null) {
            try {
                Class clazz = Class.forName("android.os.SystemProperties");
                sysPropGetMethod = clazz.getMethod("get", String.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
            }
        }
        if (sysPropGetMethod != null) {
            try {
                return (String) sysPropGetMethod.invoke(null, keyName);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        return null;
    }

}
