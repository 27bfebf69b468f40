/*
 * Binds the layout_pop_install_success layout: a ConstraintLayout root with two ImageViews, a
 * ShapeConstraintLayout, a ShapeTextView and a TextView, each found by id. The inflate overloads
 * inflate the layout unattached, optionally add it to the given parent, and call bind. bind
 * resolves the five children in a fixed order and throws naming the first one missing; otherwise
 * it builds the instance through the private constructor. The root is reachable only through
 * getRoot, since no public field refers to it.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;
import com.obtezo.market.view.shape.ShapeTextView;

public final class LayoutPopInstallSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ShapeConstraintLayout sclApp;

  @NonNull
  public final ShapeTextView stvOpen;

  @NonNull
  public final TextView tvName;

  private LayoutPopInstallSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
      @NonNull ShapeConstraintLayout sclApp, @NonNull ShapeTextView stvOpen,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.sclApp = sclApp;
    this.stvOpen = stvOpen;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes yield no LayoutParams, so whoever adds getRoot()
   * to a container must supply them.
   */
  @NonNull
  public static LayoutPopInstallSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopInstallSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only LayoutParams; attachToRoot false keeps the returned view the layout
    // root, and when attachToParent is true a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_pop_install_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopInstallSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // sclApp and stvOpen use classes from com.obtezo.market.view.shape; a view under these ids
      // of another class makes the assignment throw ClassCastException rather than reach the
      // missing-view path.
      id = R.id.scl_app;
      ShapeConstraintLayout sclApp = ViewBindings.findChildViewById(rootView, id);
      if (sclApp == null) {
        break missingId;
      }

      id = R.id.stv_open;
      ShapeTextView stvOpen = ViewBindings.findChildViewById(rootView, id);
      if (stvOpen == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new LayoutPopInstallSuccessBinding((ConstraintLayout) rootView, ivClose, ivIcon,
          sclApp, stvOpen, tvName);
    }
    // getResourceName gives a name of the form package:type/entry for the value left in id, for
    // example the scl_app entry if that lookup was the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
