/*
 * Collects the views of the dialog_os_check_update layout: the ConstraintLayout root (exposed
 * again as container), a ShapeConstraintLayout cl, a top background image and three AppCompat text
 * views. Instances come only from bind, which both inflate overloads call after building the tree.
 * bind finds the children in a fixed order and throws a NullPointerException naming the first id
 * it cannot find.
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
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class DialogOsCheckUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView ivTopBg;

  @NonNull
  public final AppCompatTextView tvBesides;

  @NonNull
  public final AppCompatTextView tvCheckUpdate;

  @NonNull
  public final AppCompatTextView tvContent;

  private DialogOsCheckUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView ivTopBg, @NonNull AppCompatTextView tvBesides,
      @NonNull AppCompatTextView tvCheckUpdate, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.cl = cl;
    this.container = container;
    this.ivTopBg = ivTopBg;
    this.tvBesides = tvBesides;
    this.tvCheckUpdate = tvCheckUpdate;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOsCheckUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOsCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is split from inflation: the inflater gets parent only for layout params, and
    // addView attaches afterwards. That step requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_os_check_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOsCheckUpdateBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below. id always holds
    // the id being searched, so for a missing tv_besides the message names tv_besides even though
    // cl and iv_top_bg already matched.
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // The root doubles as container. Casting it here means a root that is not a ConstraintLayout
      // fails with ClassCastException rather than a missing-id error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_top_bg;
      AppCompatImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.tv_besides;
      AppCompatTextView tvBesides = ViewBindings.findChildViewById(rootView, id);
      if (tvBesides == null) {
        break missingId;
      }

      id = R.id.tv_check_update;
      AppCompatTextView tvCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckUpdate == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new DialogOsCheckUpdateBinding((ConstraintLayout) rootView, cl, container, ivTopBg,
          tvBesides, tvCheckUpdate, tvContent);
    }
    // getResourceName turns the numeric id into its resource name, so the error shows which layout
    // entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
