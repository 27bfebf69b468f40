/*
 * Binds a ConstraintLayout that holds three AppCompatImageView children, found under the ids
 * iv_button, iv_close and iv_pic. Both inflate overloads build the tree and hand its root to bind.
 * bind checks each id in that order and returns a binding that holds all three views. If a view is
 * absent, it throws instead, and the message names the first id it did not find.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutGamePromoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivButton;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivPic;

  private LayoutGamePromoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivButton, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivPic) {
    this.rootView = rootView;
    this.ivButton = ivButton;
    this.ivClose = ivClose;
    this.ivPic = ivPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGamePromoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGamePromoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as this layout's root rather than the parent; the parent still
    // shapes the layout parameters.
    View root = inflater.inflate(R.layout.layout_game_promote, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, since addView is called on it without
      // a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGamePromoteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Example: if iv_button is found but iv_close is not, the block breaks with id set to
      // R.id.iv_close and iv_pic is never looked up.
      id = R.id.iv_button;
      AppCompatImageView ivButton = ViewBindings.findChildViewById(rootView, id);
      if (ivButton == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      AppCompatImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root is a ConstraintLayout.
      return new LayoutGamePromoteBinding((ConstraintLayout) rootView, ivButton, ivClose, ivPic);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message; it
    // throws if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
