/*
 * Binds the layout_no_data layout, whose ConstraintLayout root also serves as the clNoData field,
 * plus three children found by id. The inflate overloads inflate the layout and pass its root to
 * bind. bind checks the children in order and throws naming the first absent one; otherwise the
 * private constructor stores all references.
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
import com.obtezo.market.view.shape.ShapeTextView;

public final class LayoutNoDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clNoData;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatTextView tv;

  @NonNull
  public final ShapeTextView tvRefresh;

  private LayoutNoDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clNoData, @NonNull AppCompatImageView iv,
      @NonNull AppCompatTextView tv, @NonNull ShapeTextView tvRefresh) {
    this.rootView = rootView;
    this.clNoData = clNoData;
    this.iv = iv;
    this.tv = tv;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root that bind expects, and
    // the parent contributes only LayoutParams; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.layout_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // clNoData is the root itself, taken by a cast and not by lookup, since findChildViewById
      // does not match rootView; the cast runs before any lookup, so a root that is not a
      // ConstraintLayout fails with ClassCastException first.
      ConstraintLayout clNoData = (ConstraintLayout) rootView;

      id = R.id.iv;
      AppCompatImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv;
      AppCompatTextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      // ShapeTextView comes from com.obtezo.market.view.shape; if the view under tv_refresh is of
      // another class, the assignment throws ClassCastException instead of reaching the
      // missing-view error.
      ShapeTextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as clNoData, so getRoot() and clNoData refer to
      // the same object.
      return new LayoutNoDataBinding((ConstraintLayout) rootView, clNoData, iv, tv, tvRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
