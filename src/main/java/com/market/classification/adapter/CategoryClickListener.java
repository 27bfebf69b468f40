/*
 * A click handler for one category row. At bind time it captures the adapter, the position, the
 * level and the CateSecond, and a tap forwards them to ClassificationNewAdapter.onCateClick.
 */
package com.market.classification.adapter;

import android.view.View;

import com.market.classification.bean.CateSecond;

public final class CategoryClickListener implements View.OnClickListener {
    public final ClassificationNewAdapter adapter;
    public final int position;
    public final int level;
    public final boolean hasChildren;
    public final CateSecond cateSecond;

    public CategoryClickListener(ClassificationNewAdapter adapter, int position, int level, boolean hasChildren, CateSecond cateSecond) {
        this.adapter = adapter;
        this.position = position;
        this.level = level;
        this.hasChildren = hasChildren;
        this.cateSecond = cateSecond;
    }

    @Override
    public final void onClick(View view) {
        // Sends the values captured at construction, so a rebound row needs a new listener.
        adapter.onCateClick(position, level, cateSecond);
    }
}
