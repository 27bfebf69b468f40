/*
 * Wraps the classification empty-state layout, whose root is a LinearLayoutCompat with no child
 * views exposed. Inflate builds the layout and bind only checks the root and casts it. There are
 * no id lookups, so the only failures are a null root or a root of another type.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.obtezo.appstore.R;

import java.util.Objects;

public final class LayoutClassificationNoDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    private LayoutClassificationNoDataBinding(@NonNull LinearLayoutCompat rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutClassificationNoDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutClassificationNoDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params, and the root is attached separately. A null
        // parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.layout_classification_no_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutClassificationNoDataBinding bind(@NonNull View rootView) {
        // A null root throws a NullPointerException with the message "rootView". A non-null root
        // of another type throws a ClassCastException at the cast on the next line.
        Objects.requireNonNull(rootView, "rootView");
        return new LayoutClassificationNoDataBinding((LinearLayoutCompat) rootView);
    }
}
