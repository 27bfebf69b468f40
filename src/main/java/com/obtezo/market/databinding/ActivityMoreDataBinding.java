/*
 * Wraps the activity_more_data layout so callers get its toolbar binding and the inner llContainer
 * layout as typed fields. The inflate overloads inflate the layout, optionally attach it, and pass
 * the result to bind. bind resolves the toolbar first and then llContainer, throwing if either is
 * absent, so a returned instance has both fields set. The root LinearLayout is reached both
 * through getRoot() and through the container field, which hold the same view.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the activity_more_data layout (a top bar over a list page), filled once by bind().
 */
public final class ActivityMoreDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ZyLayoutViewBaseActivityToolbarBinding zyToolbar;

    /**
     * Inner LinearLayout found by id ll_container; distinct from container, which is the root
     * itself.
     */
    @NonNull
    public final LinearLayout llContainer;

    private ActivityMoreDataBinding(@NonNull LinearLayout rootView, @NonNull ZyLayoutViewBaseActivityToolbarBinding zyToolbar, @NonNull LinearLayout llContainer) {
        this.rootView = rootView;
        this.container = rootView;
        this.zyToolbar = zyToolbar;
        this.llContainer = llContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMoreDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMoreDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout parameters; a true attachToParent requires a non-null
        // parent because addView is called on it.
        View root = inflater.inflate(R.layout.activity_more_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMoreDataBinding bind(@NonNull View rootView) {
        int id;
        // The toolbar is located and bound before llContainer is searched, so a missing toolbar is
        // reported even when llContainer is also absent; id always holds the last id tried when
        // the block is left early.
        missingId: {
            id = R.id.zy_toolbar;
            View zyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (zyToolbar == null) {
                break missingId;
            }
            ZyLayoutViewBaseActivityToolbarBinding binding_zyToolbar = ZyLayoutViewBaseActivityToolbarBinding.bind(zyToolbar);
            id = R.id.ll_container;
            LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContainer == null) {
                break missingId;
            }
            // The cast assumes the inflated root is a LinearLayout; any other root type makes this
            // throw ClassCastException.
            return new ActivityMoreDataBinding((LinearLayout) rootView, binding_zyToolbar, llContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
