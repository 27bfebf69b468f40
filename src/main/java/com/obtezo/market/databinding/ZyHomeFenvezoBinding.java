/*
 * Maps the zy_home_fenvezo layout onto typed fields: inflate inflates it and hands the root to
 * bind, which resolves line_view and zy_fl_fenvezo by id and returns a binding only when both are
 * present.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Binding for zy_home_fenvezo, with a RelativeLayout root, a plain-View line_view and a FrameLayout,
 * both required.
 */
public final class ZyHomeFenvezoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so a view of any class under this id passes the lookup.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final FrameLayout zyFlFenvezo;

  private ZyHomeFenvezoBinding(@NonNull RelativeLayout rootView, @NonNull View lineView,
      @NonNull FrameLayout zyFlFenvezo) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.zyFlFenvezo = zyFlFenvezo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyHomeFenvezoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyHomeFenvezoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the new root is added to parent only by addView below; that call
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.zy_home_fenvezo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyHomeFenvezoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // line_view is looked up first; if it is missing, zy_fl_fenvezo is never checked and the
    // message names line_view.
    missingId: {
      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.zy_fl_fenvezo;
      FrameLayout zyFlFenvezo = ViewBindings.findChildViewById(rootView, id);
      if (zyFlFenvezo == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new ZyHomeFenvezoBinding((RelativeLayout) rootView, lineView, zyFlFenvezo);
    }
    // Reached only by a break, with id holding the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
