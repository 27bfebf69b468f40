/*
 * Binds the bottom action bar: a download progress button and a shape text view inside a
 * ConstraintLayout root. Both inflate overloads build the layout and pass the root to bind. Bind
 * finds the button, then the text view, and returns a binding only when both exist. Otherwise it
 * throws an exception naming the first missing id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;

public final class LayoutBottomButtonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DownLoadProgressButton btnDownload;

    @NonNull
    public final ShapeTextView tvBottom;

    private LayoutBottomButtonBinding(@NonNull ConstraintLayout rootView,
            @NonNull DownLoadProgressButton btnDownload,
            @NonNull ShapeTextView tvBottom) {
        this.rootView = rootView;
        this.btnDownload = btnDownload;
        this.tvBottom = tvBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBottomButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBottomButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated without attaching so layout params come from the parent, then it is
        // added manually. Bind thus receives the bar's root. A null parent with attachToParent
        // true throws at addView.
        View root = inflater.inflate(R.layout.layout_bottom_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBottomButtonBinding bind(@NonNull View rootView) {
        int id;
        // The button is checked first. For example, if both ids are absent, id stays at
        // R.id.btn_download and the exception reports that name. A view found under either id but
        // of another class fails at the assignment with a ClassCastException.
        missingId: {
            id = R.id.btn_download;
            DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.tv_bottom;
            ShapeTextView tvBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvBottom == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws.
            return new LayoutBottomButtonBinding((ConstraintLayout) rootView, btnDownload,
                    tvBottom);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
