/*
 * Gives typed access to a layout holding a chip group, a title text and a frame. inflate turns
 * layout_search_home into views and always passes them to bind. bind finds the three children in
 * order and stops at the first one absent. The fields are final and set once, so each binding
 * belongs to one inflated tree.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the layout_search_home layout (hot words and hot apps of the
 * search screen), filled once by bind().
 */
public final class LayoutSearchHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ChipGroup cgHotWords;

    @NonNull
    public final FrameLayout flHotApps;

    @NonNull
    public final TextView tvHotWordTitle;

    private LayoutSearchHomeBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup cgHotWords,
            @NonNull FrameLayout flHotApps, @NonNull TextView tvHotWordTitle) {
        this.rootView = rootView;
        this.cgHotWords = cgHotWords;
        this.flHotApps = flHotApps;
        this.tvHotWordTitle = tvHotWordTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate here, so callers must pass parent and attachToParent explicitly. A
     * null parent with false yields a detached root; a null parent with true throws
     * NullPointerException at addView.
     */
    @NonNull
    public static LayoutSearchHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_search_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSearchHomeBinding bind(@NonNull View rootView) {
        int id;
        // id holds the id of the lookup that failed when the block exits, which lets the message
        // name that one view. If cg_hot_words is absent, no later lookup runs.
        missingId: {
            id = R.id.cg_hot_words;
            ChipGroup cgHotWords = ViewBindings.findChildViewById(rootView, id);
            if (cgHotWords == null) {
                break missingId;
            }
            id = R.id.fl_hot_apps;
            FrameLayout flHotApps = ViewBindings.findChildViewById(rootView, id);
            if (flHotApps == null) {
                break missingId;
            }
            id = R.id.tv_hot_word_title;
            TextView tvHotWordTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHotWordTitle == null) {
                break missingId;
            }
            // The root must be a LinearLayout for this cast to succeed.
            return new LayoutSearchHomeBinding((LinearLayout) rootView, cgHotWords, flHotApps, tvHotWordTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
