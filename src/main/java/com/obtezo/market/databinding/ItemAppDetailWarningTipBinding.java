/*
 * Binds the item_app_detail_warning_tip layout, exposing its root ConstraintLayout, an
 * expand/shrink icon, a warning icon and a warning text view. inflate builds the tree and passes
 * its root to bind, which uses the root itself as clWarning. bind then looks up three child views
 * by id before constructing the binding. The first missing id is reported in the thrown exception.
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

public final class ItemAppDetailWarningTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns the cast root here instead of looking up a
   * child.
   */
  @NonNull
  public final ConstraintLayout clWarning;

  @NonNull
  public final AppCompatImageView ivExpandShrink;

  @NonNull
  public final AppCompatImageView ivWarn;

  @NonNull
  public final AppCompatTextView tvWarn;

  private ItemAppDetailWarningTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clWarning, @NonNull AppCompatImageView ivExpandShrink,
      @NonNull AppCompatImageView ivWarn, @NonNull AppCompatTextView tvWarn) {
    this.rootView = rootView;
    this.clWarning = clWarning;
    this.ivExpandShrink = ivExpandShrink;
    this.ivWarn = ivWarn;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDetailWarningTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDetailWarningTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root, not parent; when attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_app_detail_warning_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDetailWarningTipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root serves as clWarning, so this step needs no lookup and never breaks; a root that
      // is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout clWarning = (ConstraintLayout) rootView;

      // If iv_expand_shrink is found but iv_warn is not, the block exits with id equal to
      // R.id.iv_warn, and that name goes into the message.
      id = R.id.iv_expand_shrink;
      AppCompatImageView ivExpandShrink = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandShrink == null) {
        break missingId;
      }

      id = R.id.iv_warn;
      AppCompatImageView ivWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivWarn == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      AppCompatTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      return new ItemAppDetailWarningTipBinding((ConstraintLayout) rootView, clWarning,
          ivExpandShrink, ivWarn, tvWarn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
