/*
 * Binds the vertical game list card: the card itself, a frame that serves as the list's host, and
 * a nested title-with-more row wrapped in a LayoutTitleMoreBinding. Inflate creates the layout and
 * passes its root to bind. Bind casts the root, then resolves the list frame and the title row in
 * that order. It throws with the first missing id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemWxGameVerticalListBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * The container field holds the root card itself, so it and getRoot refer to one view.
     */
    @NonNull
    public final CardView container;

    @NonNull
    public final FrameLayout flList;

    @NonNull
    public final LayoutTitleMoreBinding layoutTitleMore;

    private ItemWxGameVerticalListBinding(@NonNull CardView rootView,
            @NonNull CardView container,
            @NonNull FrameLayout flList,
            @NonNull LayoutTitleMoreBinding layoutTitleMore) {
        this.rootView = rootView;
        this.container = container;
        this.flList = flList;
        this.layoutTitleMore = layoutTitleMore;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWxGameVerticalListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWxGameVerticalListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only and the root is added by hand. With
        // attachToParent true, the parent must not be null.
        View root = inflater.inflate(R.layout.item_wx_game_vertical_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWxGameVerticalListBinding bind(@NonNull View rootView) {
        // This cast sits outside the labelled block, so a root that is not a CardView throws a
        // ClassCastException before either child lookup.
        CardView container = (CardView) rootView;

        int id;
        missingId: {
            id = R.id.fl_list;
            FrameLayout flList = ViewBindings.findChildViewById(rootView, id);
            if (flList == null) {
                break missingId;
            }

            // The title row is looked up by its include id on the outer layout, then handed to
            // LayoutTitleMoreBinding.bind to resolve its own children.
            id = R.id.layout_title_more;
            View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitleMore == null) {
                break missingId;
            }
            LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

            return new ItemWxGameVerticalListBinding((CardView) rootView, container, flList,
                    binding_layoutTitleMore);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
