/*
 * Gives typed access to the views of the horizontal game video item: its shape container, a nested
 * single-line row and a custom video player. Both inflate overloads build the layout and hand its
 * root to bind. Bind looks up each required child in a fixed order and wraps the nested row in its
 * own binding object. If any child is absent it throws, so a returned instance never holds a null
 * view field.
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
import com.obtezo.market.view.player.CustomVideoPlayer;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

/**
 * 横版游戏
 */
public final class ItemWxGameHorizontalVideoItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShapeConstraintLayout clLayout;

    @NonNull
    public final ItemSingleLineCommon1Binding layoutSingleLine;

    @NonNull
    public final CustomVideoPlayer player;

    private ItemWxGameHorizontalVideoItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShapeConstraintLayout clLayout,
            @NonNull ItemSingleLineCommon1Binding layoutSingleLine,
            @NonNull CustomVideoPlayer player) {
        this.rootView = rootView;
        this.clLayout = clLayout;
        this.layoutSingleLine = layoutSingleLine;
        this.player = player;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWxGameHorizontalVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWxGameHorizontalVideoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can make layout params for the new root.
        // Attaching is done by hand below, so bind always gets the inflated root and not the
        // parent. When attachToParent is true the parent must be non-null, because addView is
        // called on it.
        View root = inflater.inflate(R.layout.item_wx_game_horizontal_video_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWxGameHorizontalVideoItemBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block to the throw below. Since id keeps the
        // last id tried, the exception names the first view that was not found. A found view of
        // the wrong class fails with a ClassCastException at the assignment.
        missingId: {
            id = R.id.cl_layout;
            ShapeConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
            if (clLayout == null) {
                break missingId;
            }

            id = R.id.layout_single_line;
            View layoutSingleLine = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingleLine == null) {
                break missingId;
            }
            ItemSingleLineCommon1Binding binding_layoutSingleLine = ItemSingleLineCommon1Binding.bind(layoutSingleLine);

            id = R.id.player;
            CustomVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
            if (player == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws before any binding
            // is returned.
            return new ItemWxGameHorizontalVideoItemBinding((ConstraintLayout) rootView, clLayout,
                    binding_layoutSingleLine, player);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
