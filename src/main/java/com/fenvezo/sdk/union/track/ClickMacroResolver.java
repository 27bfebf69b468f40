/*
 * Expands a click-tracking URL template by replacing each token found by
 * CommonMacroResolver.MACRO_PATTERN with a value from a TouchInfo. Any token it does not know goes
 * to CommonMacroResolver.resolveMacro for device-level values. Touch positions come in three
 * forms: absolute positions, positions relative to the ad, and the relative ones converted to dp
 * through ViewUtils.px2dp. A token that neither switch resolves stays in the output as written.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.ViewUtils;

import java.util.regex.Matcher;

public class ClickMacroResolver {

    // 模板为空或替换结果为空时返回null
    @Nullable
    public static String resolveClickTemplate(Context context, String tagAd, String template, TouchInfo touchInfo, String oaid) {
        // A null or empty template returns null without being scanned.
        if (TextUtils.isEmpty(template)) return null;

        StringBuffer sb = new StringBuffer();
        Matcher matcher = CommonMacroResolver.MACRO_PATTERN.matcher(template);
        while (matcher.find()) {
            String matchPattern = matcher.group(0);
            // 宏变量替换
            String newMacro = null;
            // The switch compares the whole matched token, underscores included, so a lower-case
            // "__up_x__" falls through to the common resolver, which returns null for it.
            switch (matchPattern) {
                case "__ABS_DOWN_X__":
                    // Index 0 of each coordinate array is x and index 1 is y, so every TouchInfo
                    // array needs at least two elements; touchInfo is read only when a touch macro
                    // appears.
                    newMacro = String.valueOf(touchInfo.mPressRawXY[0]);
                    break;
                case "__ABS_DOWN_Y__":
                    newMacro = String.valueOf(touchInfo.mPressRawXY[1]);
                    break;
                case "__ABS_UP_X__":
                    newMacro = String.valueOf(touchInfo.mLiftRawXY[0]);
                    break;
                case "__ABS_UP_Y__":
                    newMacro = String.valueOf(touchInfo.mLiftRawXY[1]);
                    break;
                case "__DOWN_X__":
                    newMacro = String.valueOf(touchInfo.mPressXY[0]);
                    break;
                case "__DOWN_Y__":
                    newMacro = String.valueOf(touchInfo.mPressXY[1]);
                    break;
                case "__UP_X__":
                    newMacro = String.valueOf(touchInfo.mLiftXY[0]);
                    break;
                case "__UP_Y__":
                    newMacro = String.valueOf(touchInfo.mLiftXY[1]);
                    break;
                case "__DP_DOWN_X__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, touchInfo.mPressXY[0]));
                    break;
                case "__DP_DOWN_Y__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, touchInfo.mPressXY[1]));
                    break;
                case "__DP_UP_X__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, touchInfo.mLiftXY[0]));
                    break;
                case "__DP_UP_Y__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, touchInfo.mLiftXY[1]));
                    break;
                case "__DP_WIDTH__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, touchInfo.mAdWidth));
                    break;
                case "__DP_HEIGHT__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, touchInfo.mAdHeight));
                    break;
                case "__AD_WIDTH__":
                    newMacro = String.valueOf(touchInfo.mAdWidth);
                    break;
                case "__AD_HEIGHT__":
                    newMacro = String.valueOf(touchInfo.mAdHeight);
                    break;
                case "__START_TIME__":
                    newMacro = String.valueOf(touchInfo.mPressTimeMills);
                    break;
                case "__END_TIME__":
                    newMacro = String.valueOf(touchInfo.mLiftTimeMills);
                    break;
                case "__START_SEC__":
                    // Integer division drops the milliseconds, e.g. a press at 1234567 ms gives
                    // 1234.
                    newMacro = String.valueOf(touchInfo.mPressTimeMills / 1000L);
                    break;
                case "__END_SEC__":
                    newMacro = String.valueOf(touchInfo.mLiftTimeMills / 1000L);
                    break;
                case "__SLD__":
                    // Slide distance 是点击操作，所以为0；
                    newMacro = "0";
                    break;
                case "__CLICK_TIME__":
                    // 点击时间取抬起时间
                    newMacro = String.valueOf(touchInfo.mLiftTimeMills);
                    break;
                default:
                    newMacro = CommonMacroResolver.resolveMacro(context, matchPattern);
                    break;
            }
            // Skipping appendReplacement leaves the token in the span before the next match, so
            // the next appendReplacement or appendTail copies it unchanged; e.g.
            // "a=__FOO__&x=__UP_X__" becomes "a=__FOO__&x=12.0" when the lift x is 12.0.
            if (newMacro != null) {
                // quoteReplacement keeps a '$' or '\' inside a value, such as a user agent, from
                // being read as a group reference or escape.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(newMacro));
            }
        }
        matcher.appendTail(sb);

        // The result is empty only when the whole template was tokens that resolved to empty
        // strings, e.g. just "__UA__" with an empty user agent; that case also returns null.
        if (sb.length() > 0) {
            // resolved String
            return sb.toString();
        } else {
            return null;
        }
    }
}
