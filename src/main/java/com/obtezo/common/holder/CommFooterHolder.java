/*
 * Holds the footer row's layout, message text and loading bar, each found by id in the given item
 * view. Binding does nothing, so callers set these views directly.
 */
package com.obtezo.common.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.appstore.R;

public class CommFooterHolder extends BaseViewHolder {

    public LinearLayout footerLayout;

    public TextView footerText;

    public ProgressBar loadingBar;

    public CommFooterHolder(View itemView) {
        super(itemView, null);

        footerLayout = itemView.findViewById(R.id.ll_comm_footer);

        footerText = itemView.findViewById(R.id.zy_footer_textview);

        loadingBar = itemView.findViewById(R.id.gif_pull_up);
    }

    @Override
    public void setViewData(int position) {

    }
}
