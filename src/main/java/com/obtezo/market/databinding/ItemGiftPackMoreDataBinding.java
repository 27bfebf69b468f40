/*
 * Holds typed references to the views of the item_gift_pack_more_data layout so callers reach each
 * child without repeated lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind can also be called on its own for a view inflated elsewhere. bind looks up each
 * required child by ID in a fixed order and throws for the first one missing. Every field is final
 * and set once in the private constructor, and the root is exposed through getRoot.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeLinearLayout;

public final class ItemGiftPackMoreDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, not a separate child: bind casts the root itself instead
   * of searching for an ID.
   */
  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivSize;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final ShapeLinearLayout llSize;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSize;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument was found.
   */
  private ItemGiftPackMoreDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cl, @NonNull ConstraintLayout clApp,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatImageView ivSize,
      @NonNull LinearLayout llCenter, @NonNull ShapeLinearLayout llSize,
      @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvSize) {
    this.rootView = rootView;
    this.cl = cl;
    this.clApp = clApp;
    this.ivIcon = ivIcon;
    this.ivSize = ivSize;
    this.llCenter = llCenter;
    this.llSize = llSize;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftPackMoreDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftPackMoreDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false even when a parent is given, so the parent only supplies
    // layout params and the returned view is the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.item_gift_pack_more_data, parent, false);
    // When this is true, parent must be non-null; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftPackMoreDataBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this block leaves id naming the first child
    // not found, and later lookups never run.
    missingId: {
      // If the root is not a ConstraintLayout, this cast throws ClassCastException before any
      // child is checked.
      ConstraintLayout cl = (ConstraintLayout) rootView;

      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_size;
      AppCompatImageView ivSize = ViewBindings.findChildViewById(rootView, id);
      if (ivSize == null) {
        break missingId;
      }

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.ll_size;
      ShapeLinearLayout llSize = ViewBindings.findChildViewById(rootView, id);
      if (llSize == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      AppCompatTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      return new ItemGiftPackMoreDataBinding((ConstraintLayout) rootView, cl, clApp, ivIcon, ivSize,
          llCenter, llSize, tvDesc, tvName, tvSize);
    }
    // Example: if iv_size is absent, the block breaks with id equal to R.id.iv_size, and the
    // message ends with its full resource name of the form package:id/iv_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
