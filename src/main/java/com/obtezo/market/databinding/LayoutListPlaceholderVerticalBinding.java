/*
 * Wraps an inflated placeholder layout whose root is a ConstraintLayout holding a vertical list
 * container and a title text view, and exposes those three views as typed fields. Both inflate
 * overloads end in bind, which looks up each required child by id. It builds the binding only when
 * every lookup succeeds, and otherwise throws with the resource name of the missing id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeTextView;

public final class LayoutListPlaceholderVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat llList;

  @NonNull
  public final ShapeTextView vTitle;

  private LayoutListPlaceholderVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llList, @NonNull ShapeTextView vTitle) {
    this.rootView = rootView;
    this.llList = llList;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlaceholderVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlaceholderVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params from the
    // parent without adding the view. The add happens below, so a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.layout_list_placeholder_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlaceholderVerticalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.ll_list;
      LinearLayoutCompat llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.v_title;
      ShapeTextView vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, and it
      // runs only after both lookups have succeeded.
      return new LayoutListPlaceholderVerticalBinding((ConstraintLayout) rootView, llList, vTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
