/*
 * Binds a two-button dialog bottom layout with left and right ShapeTextViews under a
 * ConstraintLayout root. Inflating creates the tree, and bind looks up both text views by ID,
 * storing them in final fields or throwing if one is absent.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeTextView;

public final class LayoutDialogBottom2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeTextView tvLeft;

  @NonNull
  public final ShapeTextView tvRight;

  /**
   * Private, so an instance exists only after bind has found both text views.
   */
  private LayoutDialogBottom2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeTextView tvLeft, @NonNull ShapeTextView tvRight) {
    this.rootView = rootView;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogBottom2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogBottom2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params for the inflated root. Attachment happens below when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_dialog_bottom_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogBottom2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so a break reports the first missing view: tv_left
    // is checked before tv_right.
    missingId: {
      id = R.id.tv_left;
      ShapeTextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_right;
      ShapeTextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutDialogBottom2Binding((ConstraintLayout) rootView, tvLeft, tvRight);
    }
    // Reached only after a break. The recorded ID becomes a package:type/entry resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
