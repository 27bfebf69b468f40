/*
 * Binds the card date badge: a shape linear layout holding a date text and a date tag text.
 * Inflate creates the layout and passes its root to bind. Bind reuses the root as llDate, then
 * finds the two text views inside it. It throws with the first missing id, so both text fields are
 * always set.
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

public final class LayoutCardDateBinding implements ViewBinding {
    @NonNull
    private final ShapeLinearLayout rootView;

    /**
     * llDate is the same object as the root returned by getRoot, not a separate child.
     */
    @NonNull
    public final ShapeLinearLayout llDate;

    @NonNull
    public final AppCompatTextView tvDate;

    @NonNull
    public final AppCompatTextView tvDateTag;

    private LayoutCardDateBinding(@NonNull ShapeLinearLayout rootView,
            @NonNull ShapeLinearLayout llDate,
            @NonNull AppCompatTextView tvDate,
            @NonNull AppCompatTextView tvDateTag) {
        this.rootView = rootView;
        this.llDate = llDate;
        this.tvDate = tvDate;
        this.tvDateTag = tvDateTag;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCardDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCardDateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params; attaching happens by hand afterwards. A
        // true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_card_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCardDateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Casting the root here means a root of any other type throws a ClassCastException
            // before the date texts are searched.
            ShapeLinearLayout llDate = (ShapeLinearLayout) rootView;

            // tv_date is looked up before tv_date_tag. When both are absent the exception names
            // tv_date.
            id = R.id.tv_date;
            AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_date_tag;
            AppCompatTextView tvDateTag = ViewBindings.findChildViewById(rootView, id);
            if (tvDateTag == null) {
                break missingId;
            }

            return new LayoutCardDateBinding((ShapeLinearLayout) rootView, llDate, tvDate,
                    tvDateTag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
