/*
 * Gives typed access to layout_single_line_date: a ShapeLinearLayout root holding a tag text and a
 * date text. inflate builds the tree and always ends in bind. bind resolves the two texts in order
 * before the private constructor stores them. The root is exposed under two names, rootView and
 * llDate.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeLinearLayout;

/**
 * Typed handles to the views of the layout_single_line_date layout (the release-date tag of an app row: tag and date), filled once by bind().
 */
public final class LayoutSingleLineDateBinding implements ViewBinding {
    @NonNull
    private final ShapeLinearLayout rootView;

    /**
     * This is the same object as rootView, since the constructor assigns it from the root rather
     * than from a lookup.
     */
    @NonNull
    public final ShapeLinearLayout llDate;

    @NonNull
    public final AppCompatTextView tvDateTag;

    @NonNull
    public final AppCompatTextView tvDate;

    /**
     * No llDate parameter exists, so llDate and getRoot() always return one view.
     */
    private LayoutSingleLineDateBinding(@NonNull ShapeLinearLayout rootView, @NonNull AppCompatTextView tvDateTag, @NonNull AppCompatTextView tvDate) {
        this.rootView = rootView;
        this.llDate = rootView;
        this.tvDateTag = tvDateTag;
        this.tvDate = tvDate;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSingleLineDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated detached and added by hand only when attachToParent is true. A true
     * flag with null parent throws NullPointerException.
     */
    @NonNull
    public static LayoutSingleLineDateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_single_line_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSingleLineDateBinding bind(@NonNull View rootView) {
        int id;
        // If tv_date_tag is absent, the block exits before tv_date is looked up, and id names
        // tv_date_tag in the error.
        missingId: {
            id = R.id.tv_date_tag;
            AppCompatTextView tvDateTag = ViewBindings.findChildViewById(rootView, id);
            if (tvDateTag == null) {
                break missingId;
            }
            id = R.id.tv_date;
            AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }
            // The root must be a ShapeLinearLayout. Any other root type fails the cast with
            // ClassCastException.
            return new LayoutSingleLineDateBinding((ShapeLinearLayout) rootView, tvDateTag, tvDate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
