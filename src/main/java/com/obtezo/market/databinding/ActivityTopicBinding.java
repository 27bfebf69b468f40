/*
 * Binds the activity_topic layout, whose RelativeLayout root holds a FrameLayout container, a
 * bottom bar view and a top bar wrapped in the toolbar binding. Unlike the other screen bindings
 * in this package, container here is a separate child found by id, not the root itself. The
 * inflate overloads produce the tree and pass it to bind. bind resolves container, then the bottom
 * bar, then the top bar, and throws on the first missing id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the activity_topic layout (topic page under an overlaid top bar), filled once by bind().
 */
public final class ActivityTopicBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Child FrameLayout looked up by id container; it is not the same object as rootView.
     */
    @NonNull
    public final FrameLayout container;

    /**
     * Typed as plain View, so bind performs no widget cast for v_bottom_bar.
     */
    @NonNull
    public final View vBottomBar;

    /**
     * The toolbar binding is held under the name clTopBar and found by id cl_top_bar, not
     * zy_toolbar as in the other screens.
     */
    @NonNull
    public final ZyLayoutViewBaseActivityToolbarBinding clTopBar;

    private ActivityTopicBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container, @NonNull View vBottomBar, @NonNull ZyLayoutViewBaseActivityToolbarBinding clTopBar) {
        this.rootView = rootView;
        this.container = container;
        this.vBottomBar = vBottomBar;
        this.clTopBar = clTopBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTopicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTopicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters; with attachToParent true it must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.activity_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTopicBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.v_bottom_bar;
            View vBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (vBottomBar == null) {
                break missingId;
            }
            id = R.id.cl_top_bar;
            View clTopBar = ViewBindings.findChildViewById(rootView, id);
            if (clTopBar == null) {
                break missingId;
            }
            // The top bar is bound last, only after all three lookups passed, so a missing
            // container or bottom bar is reported before anything inside the top bar is touched.
            ZyLayoutViewBaseActivityToolbarBinding binding_clTopBar = ZyLayoutViewBaseActivityToolbarBinding.bind(clTopBar);
            // The cast requires a RelativeLayout root; getRoot() returns that type.
            return new ActivityTopicBinding((RelativeLayout) rootView, container, vBottomBar, binding_clTopBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
