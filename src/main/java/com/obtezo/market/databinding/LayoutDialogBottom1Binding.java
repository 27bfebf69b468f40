/*
 * Binds a single-button dialog bottom layout. Inflating creates the view tree, and bind finds the
 * one ShapeTextView by ID, wrapping it with the ConstraintLayout root. If that view is absent,
 * bind throws and returns no binding.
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

public final class LayoutDialogBottom1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeTextView tvBottom;

  /**
   * Private, so the only route to an instance is bind, which checks tvBottom for null first.
   */
  private LayoutDialogBottom1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeTextView tvBottom) {
    this.rootView = rootView;
    this.tvBottom = tvBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogBottom1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogBottom1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent supplies its layout params without attaching. The root is attached
    // below only when attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialog_bottom_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogBottom1Binding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break here always means tv_bottom was not found.
    missingId: {
      id = R.id.tv_bottom;
      ShapeTextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new LayoutDialogBottom1Binding((ConstraintLayout) rootView, tvBottom);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
