/*
 * Gives typed access to a layout whose LinearLayout root holds one tip text view. inflate creates
 * layout_sensitivity_tip and always passes it to bind. bind finds that text by id and throws a
 * NullPointerException naming its resource if it is absent.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the layout_sensitivity_tip layout (the search screen's tip for a
 * refused keyword), filled once by bind().
 */
public final class LayoutSensitivityTipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSensitivityTip;

    private LayoutSensitivityTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSensitivityTip) {
        this.rootView = rootView;
        this.tvSensitivityTip = tvSensitivityTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The caller must supply parent and attachToParent. Passing true requires a non-null parent,
     * because the add is done with addView.
     */
    @NonNull
    public static LayoutSensitivityTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_sensitivity_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSensitivityTipBinding bind(@NonNull View rootView) {
        // A single lookup needs no labelled block; the one failure path throws right away with the
        // resource name.
        int id = R.id.tv_sensitivity_tip;
        TextView tvSensitivityTip = ViewBindings.findChildViewById(rootView, id);
        if (tvSensitivityTip == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new LayoutSensitivityTipBinding((LinearLayout) rootView, tvSensitivityTip);
    }
}
