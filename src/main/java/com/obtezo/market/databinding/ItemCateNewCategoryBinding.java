/*
 * Binds the item_cate_new_category layout, a ConstraintLayout root with a nested ConstraintLayout,
 * a MaterialCardView, a GridLayout, an image view and two text views, each exposed as a final
 * field. Callers either inflate through the overloads, which hand the new root to bind, or call
 * bind on a root they already have. bind resolves all six children in a fixed order and returns
 * the binding only when every one is found.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.obtezo.appstore.R;

public final class ItemCateNewCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCateSecond;

  @NonNull
  public final MaterialCardView cvCateSecond;

  @NonNull
  public final GridLayout glCateThird;

  @NonNull
  public final ImageView ivCateIcon;

  @NonNull
  public final TextView tvCateFirst;

  @NonNull
  public final TextView tvCateSecond;

  private ItemCateNewCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCateSecond, @NonNull MaterialCardView cvCateSecond,
      @NonNull GridLayout glCateThird, @NonNull ImageView ivCateIcon,
      @NonNull TextView tvCateFirst, @NonNull TextView tvCateSecond) {
    this.rootView = rootView;
    this.clCateSecond = clCateSecond;
    this.cvCateSecond = cvCateSecond;
    this.glCateThird = glCateThird;
    this.ivCateIcon = ivCateIcon;
    this.tvCateFirst = tvCateFirst;
    this.tvCateSecond = tvCateSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCateNewCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCateNewCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false; a supplied
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_cate_new_category, parent, false);
    // Attaching needs a non-null parent here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCateNewCategoryBinding bind(@NonNull View rootView) {
    // A required child view that is not found breaks out with its ID.
    int id;
    // Lookups run in the order the fields are declared, so when several IDs are absent only the
    // earliest is reported, such as cl_cate_second before gl_cate_third.
    missingId: {
      ConstraintLayout clCateSecond = ViewBindings.findChildViewById(rootView, R.id.cl_cate_second);
      if (clCateSecond == null) {
        id = R.id.cl_cate_second;
        break missingId;
      }

      MaterialCardView cvCateSecond = ViewBindings.findChildViewById(rootView, R.id.cv_cate_second);
      if (cvCateSecond == null) {
        id = R.id.cv_cate_second;
        break missingId;
      }

      GridLayout glCateThird = ViewBindings.findChildViewById(rootView, R.id.gl_cate_third);
      if (glCateThird == null) {
        id = R.id.gl_cate_third;
        break missingId;
      }

      ImageView ivCateIcon = ViewBindings.findChildViewById(rootView, R.id.iv_cate_icon);
      if (ivCateIcon == null) {
        id = R.id.iv_cate_icon;
        break missingId;
      }

      TextView tvCateFirst = ViewBindings.findChildViewById(rootView, R.id.tv_cate_first);
      if (tvCateFirst == null) {
        id = R.id.tv_cate_first;
        break missingId;
      }

      TextView tvCateSecond = ViewBindings.findChildViewById(rootView, R.id.tv_cate_second);
      if (tvCateSecond == null) {
        id = R.id.tv_cate_second;
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found; a root of another
      // type fails here with a ClassCastException rather than the missing-view error.
      return new ItemCateNewCategoryBinding((ConstraintLayout) rootView, clCateSecond, cvCateSecond,
          glCateThird, ivCateIcon, tvCateFirst, tvCateSecond);
    }
    // getResourceName turns the stored int ID back into its full name, so the message reads
    // package:id/entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
