/*
 * Reads a device chip identifier by fetching the window manager service object through reflection
 * and calling getDeviceChipId on its runtime class. On Android 9 and later it first lifts hidden
 * API checks. Any failure is logged and yields null.
 */
package com.obtezo.market.utils.terminal;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lsposed.hiddenapibypass.HiddenApiBypass;

/**
 * 设备工具类
 *
 * 通过反射调用 WindowManagerService.getDeviceChipId() 获取设备芯片ID
 */
public final class MTKCidUtil {
    @NotNull
    public static final MTKCidUtil INSTANCE = new MTKCidUtil();

    private MTKCidUtil() {
        // 工具类私有化构造
    }

    /**
     * 获取设备芯片ID
     *
     * @return 芯片ID，获取失败返回 null
     */
    @Nullable
    public final String getMTKChipId() {
        String result = null;
        try {
            // Android 9+ 需要绕过隐藏API限制
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                try {
                    // Every class type descriptor starts with "L", so this prefix exempts all
                    // hidden members. If it fails, only a warning is logged and the reflection
                    // below still runs; a blocked lookup then lands in the outer catch.
                    org.lsposed.hiddenapibypass.HiddenApiBypass.addHiddenApiExemptions("L");
                } catch (Throwable e) {
                    Log.w("FreemeUtil", "Failed to bypass hidden api: " + e.getMessage());
                }
            }

            // 获取 WindowManagerGlobal 类
            Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");
            Method getWMS = wmgClass.getDeclaredMethod("getWindowManagerService");
            getWMS.setAccessible(true);
            // The method is static, so the receiver is null.
            Object wms = getWMS.invoke(null);

            // 获取 getDeviceChipId 方法
            Method getChipId = wms.getClass().getDeclaredMethod("getDeviceChipId");
            getChipId.setAccessible(true);

            // 调用方法
            Object chipId = getChipId.invoke(wms);
            // A null or non-String return value becomes null.
            result = chipId instanceof String ? (String) chipId : null;

            Log.d("FreemeUtil", "getMTKChipId: " + result);
        } catch (Throwable e) {
            // 捕获所有异常，避免崩溃
            Log.e("FreemeUtil", "getMTKChipId error: " + e.getMessage(), e);
        }
        // Stays null after any exception.
        return result;
    }
}
