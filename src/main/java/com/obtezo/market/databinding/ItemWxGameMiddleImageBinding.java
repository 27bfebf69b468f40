/*
 * Gives typed access to the views of the middle large-image item: an image view, a nested
 * single-line row and a shape linear layout, all inside a CardView root. The inflate overloads
 * create the layout and pass its root to bind. Bind resolves the three children in order and wraps
 * the row in an ItemSingleLineCommon1Binding. It throws with the first missing id instead of
 * returning a partial binding.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeLinearLayout;

/**
 * 中部大图
 */
public final class ItemWxGameMiddleImageBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatImageView ivImage;

    @NonNull
    public final ItemSingleLineCommon1Binding layoutSingleLine;

    @NonNull
    public final ShapeLinearLayout llApp;

    private ItemWxGameMiddleImageBinding(@NonNull CardView rootView,
            @NonNull AppCompatImageView ivImage,
            @NonNull ItemSingleLineCommon1Binding layoutSingleLine,
            @NonNull ShapeLinearLayout llApp) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.layoutSingleLine = layoutSingleLine;
        this.llApp = llApp;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWxGameMiddleImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWxGameMiddleImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false sizes the root from the parent's layout
        // params without adding it. The manual addView keeps the returned binding rooted at the
        // card. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.item_wx_game_middle_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWxGameMiddleImageBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run image, row, then app layout. For example, if only ll_app is absent, the
        // first two succeed, id is left at R.id.ll_app, and the break sends control to the throw
        // that reports that name.
        missingId: {
            id = R.id.iv_image;
            AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.layout_single_line;
            View layoutSingleLine = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingleLine == null) {
                break missingId;
            }
            ItemSingleLineCommon1Binding binding_layoutSingleLine = ItemSingleLineCommon1Binding.bind(layoutSingleLine);

            id = R.id.ll_app;
            ShapeLinearLayout llApp = ViewBindings.findChildViewById(rootView, id);
            if (llApp == null) {
                break missingId;
            }

            // The card cast requires the layout's root element to be a CardView; any other root
            // type raises ClassCastException here.
            return new ItemWxGameMiddleImageBinding((CardView) rootView, ivImage,
                    binding_layoutSingleLine, llApp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
