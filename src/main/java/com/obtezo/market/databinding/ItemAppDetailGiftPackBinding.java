/*
 * Binds the item_app_detail_gift_pack layout, whose root is a ShapeConstraintLayout, to typed
 * fields for the root and three children. The inflate methods inflate that layout and pass its
 * root to bind. bind then looks up iv_left, iv_right and tv, and throws a NullPointerException
 * with the resource name of the first one that is missing.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class ItemAppDetailGiftPackBinding implements ViewBinding {
  @NonNull
  private final ShapeConstraintLayout rootView;

  /**
   * This refers to the same object as rootView, since bind sets both from the bound root.
   */
  @NonNull
  public final ShapeConstraintLayout clGiftPack;

  @NonNull
  public final AppCompatImageView ivLeft;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final AppCompatTextView tv;

  private ItemAppDetailGiftPackBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ShapeConstraintLayout clGiftPack, @NonNull AppCompatImageView ivLeft,
      @NonNull AppCompatImageView ivRight, @NonNull AppCompatTextView tv) {
    this.rootView = rootView;
    this.clGiftPack = clGiftPack;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDetailGiftPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDetailGiftPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the ShapeConstraintLayout root itself, which
    // bind casts directly.
    View root = inflater.inflate(R.layout.item_app_detail_gift_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDetailGiftPackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself is used for clGiftPack instead of a lookup, so this field needs no null
      // check. The cast throws ClassCastException if the root is not a ShapeConstraintLayout.
      ShapeConstraintLayout clGiftPack = (ShapeConstraintLayout) rootView;

      id = R.id.iv_left;
      AppCompatImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all three children exist.
      id = R.id.tv;
      AppCompatTextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      return new ItemAppDetailGiftPackBinding((ShapeConstraintLayout) rootView, clGiftPack, ivLeft,
          ivRight, tv);
    }
    // id holds whichever of the three lookups returned null, because clGiftPack never breaks out
    // of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
