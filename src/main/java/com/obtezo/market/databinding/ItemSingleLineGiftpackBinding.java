/*
 * Holds typed references to the children of one list-row layout that has no download button.
 * Instead it has a shaped container, an icon, name texts, a tag text and an included date layout.
 * The inflate overloads inflate the row and pass the root to bind. bind casts the root, resolves
 * each child by id, and wraps the included layout in a LayoutCardDateBinding. If any child is
 * absent, it throws rather than returning a partial binding.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;
import com.obtezo.ui.views.ExposeConstraintLayout;

/**
 * 礼包 - 单列
 * {@link R.layout#item_single_line_giftpack}
 *
 */
public final class ItemSingleLineGiftpackBinding implements ViewBinding {
    @NonNull
    private final ExposeConstraintLayout rootView;

    /**
     * This is the same object as rootView. It is public because rootView is reachable only through
     * getRoot.
     */
    @NonNull
    public final ExposeConstraintLayout cl;

    @NonNull
    public final ShapeConstraintLayout clApp;

    @NonNull
    public final ImageView ivIcon;

    /**
     * Despite the field name, this holds a LayoutCardDateBinding, so its children are reached
     * through that class's fields.
     */
    @NonNull
    public final LayoutCardDateBinding layoutSingleLineDate;

    @NonNull
    public final LinearLayout llCenter;

    @NonNull
    public final AppCompatTextView tvDeeplinkTag;

    @NonNull
    public final AppCompatTextView tvDescBottom;

    @NonNull
    public final TextView tvName;

    /**
     * The constructor is private, so each argument has already passed bind's null checks.
     */
    private ItemSingleLineGiftpackBinding(@NonNull ExposeConstraintLayout rootView,
            @NonNull ExposeConstraintLayout cl, @NonNull ShapeConstraintLayout clApp,
            @NonNull ImageView ivIcon, @NonNull LayoutCardDateBinding layoutSingleLineDate,
            @NonNull LinearLayout llCenter, @NonNull AppCompatTextView tvDeeplinkTag,
            @NonNull AppCompatTextView tvDescBottom, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.cl = cl;
        this.clApp = clApp;
        this.ivIcon = ivIcon;
        this.layoutSingleLineDate = layoutSingleLineDate;
        this.llCenter = llCenter;
        this.tvDeeplinkTag = tvDeeplinkTag;
        this.tvDescBottom = tvDescBottom;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ExposeConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleLineGiftpackBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root's layout_ attributes are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleLineGiftpackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the returned view is the row root that bind needs.
        // Attachment is done by hand after.
        View root = inflater.inflate(R.layout.item_single_line_giftpack, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleLineGiftpackBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            // Unlike the other row bindings, the cast comes first, so a root of the wrong class
            // fails with a ClassCastException before any child lookup.
            ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

            id = R.id.cl_app;
            ShapeConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
            if (clApp == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.layout_single_line_date;
            // The included layout is fetched as a plain View. Its own children are resolved by the
            // nested binding, not here.
            View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingleLineDate == null) {
                break missingId;
            }
            // Nothing here catches errors from the nested bind, so they propagate directly to the
            // caller.
            LayoutCardDateBinding binding_layoutSingleLineDate = LayoutCardDateBinding.bind(layoutSingleLineDate);

            id = R.id.ll_center;
            LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
            if (llCenter == null) {
                break missingId;
            }

            id = R.id.tv_deeplink_tag;
            AppCompatTextView tvDeeplinkTag = ViewBindings.findChildViewById(rootView, id);
            if (tvDeeplinkTag == null) {
                break missingId;
            }

            id = R.id.tv_desc_bottom;
            AppCompatTextView tvDescBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvDescBottom == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemSingleLineGiftpackBinding((ExposeConstraintLayout) rootView, cl, clApp,
                    ivIcon, binding_layoutSingleLineDate, llCenter, tvDeeplinkTag, tvDescBottom,
                    tvName);
        }
        // id still holds the id of the first lookup that returned null. For example, if tv_name
        // alone is absent, the message names tv_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
