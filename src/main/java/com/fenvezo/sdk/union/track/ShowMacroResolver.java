/*
 * Expands a show-tracking URL template by replacing each token matched by
 * CommonMacroResolver.MACRO_PATTERN with a value from a ShowInfo. Device-level tokens fall back to
 * CommonMacroResolver.resolveMacro, and a token neither resolves stays as written. Sizes come as
 * measured pixels, as dp through ViewUtils.px2dp and as the requested size. The display corners
 * are derived from the top-left position plus the measured size.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.ViewUtils;

import java.util.regex.Matcher;

public class ShowMacroResolver {

    // 模板为空或替换结果为空时返回null
    @Nullable
    public static String resolveShowTemplate(Context context, String tagAd, String template, ShowInfo showInfo, String oaid) {
        // A null or empty template returns null; showInfo is read only when a show macro appears
        // in the template.
        if (TextUtils.isEmpty(template)) return null;

        StringBuffer sb = new StringBuffer();
        Matcher matcher = CommonMacroResolver.MACRO_PATTERN.matcher(template);
        while (matcher.find()) {
            String matchPattern = matcher.group(0);
            // 宏变量替换
            String newMacro = null;
            switch (matchPattern) {
                case "__START_TIME__":
                    newMacro = String.valueOf(showInfo.getStartTime());
                    break;
                case "__END_TIME__":
                    newMacro = String.valueOf(showInfo.getEndTime());
                    break;
                case "__START_SEC__":
                    newMacro = String.valueOf(showInfo.getStartTime() / 1000L);
                    break;
                case "__END_SEC__":
                    newMacro = String.valueOf(showInfo.getEndTime() / 1000L);
                    break;
                case "__SHOW_TIME__":
                    // Reports the exposure end time, the same value as __END_TIME__.
                    newMacro = String.valueOf(showInfo.getEndTime());
                    break;
                case "__AD_WIDTH__":
                    newMacro = String.valueOf(showInfo.getRealWidth());
                    break;
                case "__AD_HEIGHT__":
                    newMacro = String.valueOf(showInfo.getRealHeight());
                    break;
                case "__DP_WIDTH__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, showInfo.getRealWidth()));
                    break;
                case "__DP_HEIGHT__":
                    newMacro = String.valueOf(ViewUtils.px2dp(context, showInfo.getRealHeight()));
                    break;
                case "__REQ_WIDTH__":
                    // The value is 0 unless ShowInfo.setReqWidth or setReqHeight was called before
                    // resolving.
                    newMacro = String.valueOf(showInfo.getReqWidth());
                    break;
                case "__REQ_HEIGHT__":
                    newMacro = String.valueOf(showInfo.getReqHeight());
                    break;
                case "__DISPLAY_LU_X__":
                    newMacro = String.valueOf(showInfo.getLeftTopPos()[0]);
                    break;
                case "__DISPLAY_LU_Y__":
                    newMacro = String.valueOf(showInfo.getLeftTopPos()[1]);
                    break;
                case "__DISPLAY_RD_X__":
                    // The bottom-right corner adds the measured size to the top-left: top-left
                    // (100, 200) with a 300x250 ad gives (400, 450).
                    newMacro = String.valueOf(showInfo.getLeftTopPos()[0] + showInfo.getRealWidth());
                    break;
                case "__DISPLAY_RD_Y__":
                    newMacro = String.valueOf(showInfo.getLeftTopPos()[1] + showInfo.getRealHeight());
                    break;
                default:
                    newMacro = CommonMacroResolver.resolveMacro(context, matchPattern);
                    break;
            }
            if (newMacro != null) {
                // quoteReplacement keeps '$' and '\' in values literal; a null value skips the
                // replacement, so the token is copied as written by the next append.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(newMacro));
            }
        }
        matcher.appendTail(sb);

        // Empty output, possible only when the whole template was tokens resolving to empty
        // strings, returns null as well.
        if (sb.length() > 0) {
            // resolved String
            return sb.toString();
        } else {
            return null;
        }
    }
}
