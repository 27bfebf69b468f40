/*
 * Binds the item_gift_pack layout, a ConstraintLayout root with nested constraint layouts, an
 * image view, a linear layout and four text views, one of them a ShapeTextView. The inflate
 * overloads create the tree and pass its root to bind, which checks the seven children in
 * declaration order and builds the binding only when all are present. The root appears twice in
 * the result, as rootView and as cl.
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
import com.obtezo.market.view.shape.ShapeTextView;

public final class ItemGiftPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so changes made through cl apply to the root returned
   * by getRoot.
   */
  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenter;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final ShapeTextView tvGet;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemGiftPackBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenter,
      @NonNull AppCompatImageView ivIcon, @NonNull LinearLayout llCenter,
      @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvDesc,
      @NonNull ShapeTextView tvGet, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenter = clCenter;
    this.ivIcon = ivIcon;
    this.llCenter = llCenter;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvGet = tvGet;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root rather than the parent; the
    // parent only supplies layout params until addView below attaches it.
    View root = inflater.inflate(R.layout.item_gift_pack, parent, false);
    // Attaching calls addView on parent, so this branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftPackBinding bind(@NonNull View rootView) {
    // A required child view that is not found breaks out with its ID.
    int id;
    missingId: {
      // The root is taken as cl directly instead of being looked up, so cl has no missing-ID
      // check; a root that is not a ConstraintLayout fails this cast before any child is searched.
      ConstraintLayout cl = (ConstraintLayout) rootView;

      // The remaining lookups run in order and stop at the first miss; for example, if cl_center
      // and tv_get are both absent, the exception names only cl_center.
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, R.id.cl_app);
      if (clApp == null) {
        id = R.id.cl_app;
        break missingId;
      }

      ConstraintLayout clCenter = ViewBindings.findChildViewById(rootView, R.id.cl_center);
      if (clCenter == null) {
        id = R.id.cl_center;
        break missingId;
      }

      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }

      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, R.id.ll_center);
      if (llCenter == null) {
        id = R.id.ll_center;
        break missingId;
      }

      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, R.id.tv_date);
      if (tvDate == null) {
        id = R.id.tv_date;
        break missingId;
      }

      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, R.id.tv_desc);
      if (tvDesc == null) {
        id = R.id.tv_desc;
        break missingId;
      }

      ShapeTextView tvGet = ViewBindings.findChildViewById(rootView, R.id.tv_get);
      if (tvGet == null) {
        id = R.id.tv_get;
        break missingId;
      }

      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
      if (tvName == null) {
        id = R.id.tv_name;
        break missingId;
      }

      return new ItemGiftPackBinding((ConstraintLayout) rootView, cl, clApp, clCenter, ivIcon,
          llCenter, tvDate, tvDesc, tvGet, tvName);
    }
    // The int ID is turned back into its package:id/entry name so the NullPointerException message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
