/*
 * Binds the activity_my_gift_pack layout to typed fields: the shared toolbar binding and a
 * FrameLayout named flLayout. Every instance is built by bind, either called directly or reached
 * through the inflate overloads. bind checks the toolbar before the frame, so the first missing id
 * is the one reported. getRoot() and container both return the same root LinearLayout.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the activity_my_gift_pack layout (top bar over the gift-pack list), filled once by bind().
 */
public final class ActivityMyGiftPackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ZyLayoutViewBaseActivityToolbarBinding zyToolbar;

    /**
     * FrameLayout found by id fl_layout below the root.
     */
    @NonNull
    public final FrameLayout flLayout;

    /**
     * Private, so every instance is built by bind after all required views were found; container
     * is set to the same object as rootView.
     */
    private ActivityMyGiftPackBinding(@NonNull LinearLayout rootView, @NonNull ZyLayoutViewBaseActivityToolbarBinding zyToolbar, @NonNull FrameLayout flLayout) {
        this.rootView = rootView;
        this.container = rootView;
        this.zyToolbar = zyToolbar;
        this.flLayout = flLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMyGiftPackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyGiftPackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never allowed to attach; when attachToParent is true the view is added
        // to parent here, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.activity_my_gift_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyGiftPackBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.zy_toolbar;
            View zyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (zyToolbar == null) {
                break missingId;
            }
            ZyLayoutViewBaseActivityToolbarBinding binding_zyToolbar = ZyLayoutViewBaseActivityToolbarBinding.bind(zyToolbar);
            // Looked up only after the toolbar was found and bound; if the toolbar is absent this
            // lookup never runs.
            id = R.id.fl_layout;
            FrameLayout flLayout = ViewBindings.findChildViewById(rootView, id);
            if (flLayout == null) {
                break missingId;
            }
            return new ActivityMyGiftPackBinding((LinearLayout) rootView, binding_zyToolbar, flLayout);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name, so when only the frame is absent the message ends with the fl_layout
        // entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
