package com.fenvezo.sdk.bidding.mediation.pangle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public class PangleMetaHelper {
    private static volatile boolean initialized = false;
    private static final Object lock = new Object();

    public static void syncVersionMetadata(Context context, boolean forceUpdate) {
        if (initialized)return;

        synchronized (lock) {
            if (initialized)return;
            initialized = true;

            if (!forceUpdate)return;

            try {
                // 检查 pangle_p 目录是否存在
                File pangleRoot = new File(context.getFilesDir(), "pangle_p");
                if (!pangleRoot.exists())return;

                // 检查 com.byted.pangle 或 com.byted.pangle.m 是否存在
                File metaDir = new File(pangleRoot.getAbsolutePath(), "com.byted.pangle");
                String prefix = "";

                if (!metaDir.exists()) {
                    metaDir = new File(pangleRoot.getAbsolutePath(), "com.byted.pangle.m");
                    prefix = "";
                }

                if (!metaDir.exists())return;

                // 查找 version-* 文件
                File[] versions = metaDir.listFiles(f -> f != null && f.getName().matches("^version-(\\d+)$"));
                if (versions == null || versions.length == 0)return;

                // 获取 SDK 版本
                String sdkVer = TTAdSdk.getAdManager().getSDKVersion();
                String[] parts = sdkVer.split("\\.");
                StringBuilder sb = new StringBuilder();
                for (String part : parts) {
                    sb.append(part);
                }

                // 更新 SharedPreferences
                SharedPreferences sp = context.getSharedPreferences("pangle_meta_data_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                int targetVer = Integer.parseInt(sb.toString());

                for (File v : versions) {
                    String[] split = v.getName().split("-");
                    int currentVer = Integer.parseInt(split[1]);
                    editor.putBoolean(prefix + currentVer, currentVer == targetVer);
                    editor.commit();
                }

            } catch (Throwable ignored) {
                // 忽略异常
            }
        }
    }

    public static int getScoreInt(Object obj, String st) {
        return FieldScorer.findIntValue(obj, st);
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        if (density <= 0) {
            density = 1f;
        }
        return (int) (dp * density + 0.5f);
    }

    @Nullable
    public static String buildExtraParamJson(String slotId, Map<String, Object> extraParam) {
        if (extraParam == null || extraParam.isEmpty()) {
            return null;
        }

        Object value = extraParam.get("key_extra_param_pkgnames");
        if (!(value instanceof Collection) || ((Collection<?>) value).isEmpty()) {
            return null;
        }
        Collection<?> packageNames = (Collection<?>) value;

        StringBuilder packageBuilder = new StringBuilder();
        int addedCount = 0;
        for (Object item : packageNames) {
            if (!(item instanceof String) || ((String) item).length() > 255) {
                continue;
            }
            String packageName = (String) item;

            packageBuilder.append(packageName).append(',');
            addedCount++;
            if (addedCount >= 30) {
                break;
            }
        }

        if (packageBuilder.length() > 0 && packageBuilder.charAt(packageBuilder.length() - 1) == ',') {
            packageBuilder.deleteCharAt(packageBuilder.length() - 1);
        }

        String packageList = packageBuilder.toString();
        if (TextUtils.isEmpty(packageList)) {
            return null;
        }

        return "[{\"name\":\"package_name_list\",\"value\":\"" + packageList + "\"}]";
    }
}
