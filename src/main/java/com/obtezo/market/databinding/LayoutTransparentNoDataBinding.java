/*
 * Binds the layout_transparent_no_data layout: an image, a message text, a refresh ShapeTextView,
 * and the ConstraintLayout that is both the root and clNoData. inflate creates the view and passes
 * it to bind. bind resolves the three children in order and throws NullPointerException naming the
 * first id it cannot find.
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

public final class LayoutTransparentNoDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout clNoData;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatTextView tv;

  @NonNull
  public final ShapeTextView tvRefresh;

  private LayoutTransparentNoDataBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutTransparentNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransparentNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, so the parent is only used for layout
    // parameters. addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.layout_transparent_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransparentNoDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clNoData is taken from the root by cast rather than looked up, because findChildViewById
      // searches only the root's descendants. This needs no id check and throws ClassCastException
      // if the root is another type.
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

      // tvRefresh must be a ShapeTextView in the layout. The assignment relies on the generic
      // return type, so a different view class here fails with ClassCastException rather than the
      // missing-id exception.
      id = R.id.tv_refresh;
      ShapeTextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      return new LayoutTransparentNoDataBinding((ConstraintLayout) rootView, clNoData, iv, tv,
          tvRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
