/*
 * Binds one topic entry: the root layout, an icon image and a name text. ItemWxGameTopicBinding
 * creates four of these, one per slot, by calling bind on each slot's view. Bind reuses the root
 * as clApp and then looks up the two children inside it. It throws with the first missing id, so
 * the icon and name fields are never null.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemWxGameTopicItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clApp;

    @NonNull
    public final AppCompatImageView ivIcon;

    @NonNull
    public final AppCompatTextView tvName;

    private ItemWxGameTopicItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clApp,
            @NonNull AppCompatImageView ivIcon,
            @NonNull AppCompatTextView tvName) {
        this.rootView = rootView;
        this.clApp = clApp;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWxGameTopicItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWxGameTopicItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only to build the root's layout params, and the root is
        // attached separately. A true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_wx_game_topic_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWxGameTopicItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // clApp is the root view itself, so clApp and getRoot return the same object. A root
            // that is not a ConstraintLayout throws here before any lookup.
            ConstraintLayout clApp = (ConstraintLayout) rootView;

            // The icon is looked up first. If both children are missing, the exception therefore
            // names iv_icon.
            id = R.id.iv_icon;
            AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemWxGameTopicItemBinding((ConstraintLayout) rootView, clApp, ivIcon,
                    tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
