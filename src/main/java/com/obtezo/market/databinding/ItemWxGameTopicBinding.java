/*
 * Binds the game topic module: a title frame and text, a header image, and four identical topic
 * entries inside a CardView. Each entry is wrapped in its own ItemWxGameTopicItemBinding, which
 * exposes that entry's icon and name. Inflate creates the layout and bind resolves the seven
 * children in a fixed order. Bind throws as soon as one is missing, so callers can fill the four
 * slots through the layoutWxGameTopic fields without null checks.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * 游戏专题模块
 */
public final class ItemWxGameTopicBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final FrameLayout flTitle;

    @NonNull
    public final AppCompatImageView ivImage;

    /**
     * The four slot fields are separate binding objects. Setting text on one slot's tvName never
     * touches the others, even though each slot uses the same inner ids.
     */
    @NonNull
    public final ItemWxGameTopicItemBinding layoutWxGameTopic1;

    @NonNull
    public final ItemWxGameTopicItemBinding layoutWxGameTopic2;

    @NonNull
    public final ItemWxGameTopicItemBinding layoutWxGameTopic3;

    @NonNull
    public final ItemWxGameTopicItemBinding layoutWxGameTopic4;

    @NonNull
    public final AppCompatTextView tvTitle;

    private ItemWxGameTopicBinding(@NonNull CardView rootView,
            @NonNull FrameLayout flTitle,
            @NonNull AppCompatImageView ivImage,
            @NonNull ItemWxGameTopicItemBinding layoutWxGameTopic1,
            @NonNull ItemWxGameTopicItemBinding layoutWxGameTopic2,
            @NonNull ItemWxGameTopicItemBinding layoutWxGameTopic3,
            @NonNull ItemWxGameTopicItemBinding layoutWxGameTopic4,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.flTitle = flTitle;
        this.ivImage = ivImage;
        this.layoutWxGameTopic1 = layoutWxGameTopic1;
        this.layoutWxGameTopic2 = layoutWxGameTopic2;
        this.layoutWxGameTopic3 = layoutWxGameTopic3;
        this.layoutWxGameTopic4 = layoutWxGameTopic4;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWxGameTopicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWxGameTopicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against the parent for layout params only and attached by hand.
        // This is why bind always receives the card, and why a true attachToParent with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.item_wx_game_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWxGameTopicBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run title frame, image, slots one to four, then title text, and stop at the
        // first one that is not found. Example: with layout_wx_game_topic_3 absent, slots one and
        // two are already bound, id holds R.id.layout_wx_game_topic_3, and the break jumps to the
        // throw that names it.
        missingId: {
            id = R.id.fl_title;
            FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
            if (flTitle == null) {
                break missingId;
            }

            id = R.id.iv_image;
            AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.layout_wx_game_topic_1;
            View layoutWxGameTopic1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutWxGameTopic1 == null) {
                break missingId;
            }
            // Each slot's inner lookups search only inside the view passed here. So the same
            // iv_icon and tv_name ids in all four slots resolve to that slot's own children.
            ItemWxGameTopicItemBinding binding_layoutWxGameTopic1 = ItemWxGameTopicItemBinding.bind(layoutWxGameTopic1);

            id = R.id.layout_wx_game_topic_2;
            View layoutWxGameTopic2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutWxGameTopic2 == null) {
                break missingId;
            }
            ItemWxGameTopicItemBinding binding_layoutWxGameTopic2 = ItemWxGameTopicItemBinding.bind(layoutWxGameTopic2);

            id = R.id.layout_wx_game_topic_3;
            View layoutWxGameTopic3 = ViewBindings.findChildViewById(rootView, id);
            if (layoutWxGameTopic3 == null) {
                break missingId;
            }
            ItemWxGameTopicItemBinding binding_layoutWxGameTopic3 = ItemWxGameTopicItemBinding.bind(layoutWxGameTopic3);

            id = R.id.layout_wx_game_topic_4;
            View layoutWxGameTopic4 = ViewBindings.findChildViewById(rootView, id);
            if (layoutWxGameTopic4 == null) {
                break missingId;
            }
            ItemWxGameTopicItemBinding binding_layoutWxGameTopic4 = ItemWxGameTopicItemBinding.bind(layoutWxGameTopic4);

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All four slot bindings and both title views are passed in declaration order;
            // swapping arguments of the same type here would silently swap slots.
            return new ItemWxGameTopicBinding((CardView) rootView, flTitle, ivImage,
                    binding_layoutWxGameTopic1, binding_layoutWxGameTopic2,
                    binding_layoutWxGameTopic3, binding_layoutWxGameTopic4, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
