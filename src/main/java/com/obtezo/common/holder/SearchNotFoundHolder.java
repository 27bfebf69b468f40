/*
 * Shows a "not found" tip whose tail is a link: tapping it opens the browser with the given url
 * and keyword and reports a "goSearchClick" event under the caller's report key. Callers drive it
 * through bindNotFoundTip; setViewData does nothing.
 */
package com.obtezo.common.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.market.net.data.AppInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;

public class SearchNotFoundHolder extends BaseViewHolder<AppInfoBto> {

    private AppCompatTextView tipView;

    public SearchNotFoundHolder(View view) {
        super(view, null);
        tipView = view.findViewById(R.id.tv_content_tip);
    }

    private ClickableSpan clickSpan;
    /**
     * Binds the tip on every call, so the span always uses the activity, url and keyword of the
     * latest call.
     */
    public void bindNotFoundTip(final FragmentActivity activity, final String reportKey, final String url, final String keyword) {
        // The trailing space keeps the plain text apart from the linked text that is appended
        // after it.
        SpannableString builder = new SpannableString(activity.getResources().getString(R.string.zy_not_found) + " ");
        final SpannableString str2 = new SpannableString(activity.getString(R.string.zy_search_jumpbrowser_app, keyword));

        // A transparent highlight stops the text view from painting a coloured background over the
        // link while it is pressed.
        tipView.setHighlightColor(activity.getResources().getColor(R.color.transparent));
        clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtils.openBrowser(activity, url, keyword);
                UnifyReportManager.Companion.get().reportTheoretical("goSearchClick", reportKey, null, -1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.droi_common_0B5BFB));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The span covers the whole second string, so any tap on the keyword text opens the
        // browser.
        str2.setSpan(clickSpan, 0, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clearing the text first matters on rebinding: without it, each call would append another
        // copy of both parts.
        tipView.setText("");
        tipView.append(builder);
        tipView.append(str2);
        // Without LinkMovementMethod the text view never passes taps to the ClickableSpan, so
        // onClick would not fire.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setViewData(int position) {

    }
}
