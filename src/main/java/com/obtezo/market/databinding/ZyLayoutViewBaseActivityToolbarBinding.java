/*
 * Wraps the toolbar's view tree in one object whose final fields point at its mask, left, close,
 * title and right-side views. A caller either uses inflate(), which always ends in bind(), or
 * passes an already inflated root straight to bind(). bind() looks up each view by id in a fixed
 * order and builds the object only once all ten are found, so an instance never holds a null view.
 * Nothing is reassigned after construction.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the zy_layout_view_base_activity_toolbar layout (the top bar of the base activity and of pages that include it), filled once by bind().
 */
public final class ZyLayoutViewBaseActivityToolbarBinding implements ViewBinding {
    /**
     * Private so that getRoot() is the only way in through the interface; it is the same object as
     * toolbarContainer.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Points at the root itself, not at a child: the constructor stores rootView here as well, so
     * the outer ConstraintLayout is reachable both as this field and through getRoot().
     */
    @NonNull
    public final ConstraintLayout toolbarContainer;

    @NonNull
    public final View vMask;

    @NonNull
    public final ConstraintLayout clLeft;

    @NonNull
    public final ImageView ivLeft;

    @NonNull
    public final ConstraintLayout clClose;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivRight1;

    @NonNull
    public final ImageView ivRight2;

    @NonNull
    public final TextView tvRight;

    /**
     * Private, so instances only come from bind(), which has already null-checked every argument.
     */
    private ZyLayoutViewBaseActivityToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull View vMask, @NonNull ConstraintLayout clLeft, @NonNull ImageView ivLeft, @NonNull ConstraintLayout clClose, @NonNull ImageView ivClose, @NonNull RelativeLayout rlTitle, @NonNull TextView tvTitle, @NonNull ImageView ivRight1, @NonNull ImageView ivRight2, @NonNull TextView tvRight) {
        this.rootView = rootView;
        this.toolbarContainer = rootView;
        this.vMask = vMask;
        this.clLeft = clLeft;
        this.ivLeft = ivLeft;
        this.clClose = clClose;
        this.ivClose = ivClose;
        this.rlTitle = rlTitle;
        this.tvTitle = tvTitle;
        this.ivRight1 = ivRight1;
        this.ivRight2 = ivRight2;
        this.tvRight = tvRight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZyLayoutViewBaseActivityToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZyLayoutViewBaseActivityToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching: parent, if given, only supplies layout params
        // for the root, and the add happens just below. When attachToParent is true, parent must
        // be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.zy_layout_view_base_activity_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZyLayoutViewBaseActivityToolbarBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out to the throw below with id still holding the id being
        // tried, so the message names the first missing view in this order.
        missingId: {
            id = R.id.v_mask;
            View vMask = ViewBindings.findChildViewById(rootView, id);
            if (vMask == null) {
                break missingId;
            }
            id = R.id.cl_left;
            ConstraintLayout clLeft = ViewBindings.findChildViewById(rootView, id);
            if (clLeft == null) {
                break missingId;
            }
            id = R.id.iv_left;
            ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivLeft == null) {
                break missingId;
            }
            id = R.id.cl_close;
            ConstraintLayout clClose = ViewBindings.findChildViewById(rootView, id);
            if (clClose == null) {
                break missingId;
            }
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.rl_title;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.iv_right1;
            ImageView ivRight1 = ViewBindings.findChildViewById(rootView, id);
            if (ivRight1 == null) {
                break missingId;
            }
            id = R.id.iv_right2;
            ImageView ivRight2 = ViewBindings.findChildViewById(rootView, id);
            if (ivRight2 == null) {
                break missingId;
            }
            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }
            // The cast needs the root to be a ConstraintLayout; any other type throws
            // ClassCastException here, even after all children were found.
            return new ZyLayoutViewBaseActivityToolbarBinding((ConstraintLayout) rootView, vMask, clLeft, ivLeft, clClose, ivClose, rlTitle, tvTitle, ivRight1, ivRight2, tvRight);
        }
        // Example: if iv_left is absent, the v_mask and cl_left lookups succeed, id is left at
        // R.id.iv_left, and the message carries that id's full resource name from getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
