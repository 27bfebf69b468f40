/*
 * Holds the token pattern shared by all template resolvers and the device-level macros.
 * resolveTemplate substitutes only these common macros, and the click and show resolvers call
 * resolveMacro as their fallback. An unknown token comes back as null and stays in the text
 * unchanged.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonMacroResolver {
    // 用于检测和提取宏变量的 pattern 模板(排除头尾以下划线连接的情况，例：__UUID__、__BID_PRICE__等)
    public static final Pattern MACRO_PATTERN = Pattern
            .compile("(?<![_])__(?![_])([a-zA-Z_]+?)(?<![_])__(?![_])");    // 非贪婪过滤

    // 模板为空或替换结果为空时返回null
    public static String resolveTemplate(Context context, String tagAd, String template) {
        if (TextUtils.isEmpty(template)) return null;

        StringBuffer sb = new StringBuffer();
        Matcher matcher = MACRO_PATTERN.matcher(template);
        while (matcher.find()) {
            String matchPattern = matcher.group(0);
            // 宏变量替换
            String newMacro = resolveMacro(context, matchPattern);
            // A null value skips the replacement, so the token is copied as written by the next
            // append.
            if (newMacro != null) {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(newMacro));
            }
        }
        matcher.appendTail(sb);

        // Empty output, e.g. a template of only "__UUID__" resolving to an empty string, also
        // returns null.
        if (sb.length() > 0) {
            // resolved String
            return sb.toString();
        } else {
            return null;
        }
    }

    @Nullable
    public static String resolveMacro(Context context, String matchPattern) {
        String newMacro = null;
        switch (matchPattern) {
            case "__UUID__":
                // 使用 oaid 值
                newMacro = DeviceInfo.getRawOAID();
                break;
            case "__UA__":
                // u-agent
                newMacro = DeviceInfo.getUA(context);
                break;
            case "__TIME__":
                // 终端当前毫秒时间戳
                newMacro = String.valueOf(System.currentTimeMillis());
                break;
            case "__TIME_SEC__":
                // 终端当前秒时间戳
                newMacro = String.valueOf(System.currentTimeMillis() / 1000);
                break;
            case "__DENSITY__":
                // 设备像素密度
                newMacro = String.valueOf(context.getResources().getDisplayMetrics().density);
                break;
            default:
                break;
        }
        return newMacro;
    }
}
