/*
 * Gives typed access to the dialog_install_sign_check layout: a ConstraintLayout root, a
 * ShapeConstraintLayout named cl, title and content text views, and an included bottom section
 * bound through LayoutDialogBottom2Binding. Callers get an instance from either inflate overload
 * or by calling bind on an existing tree. bind walks the ids one by one and throws at the first
 * view it cannot find, so no partly filled instance is returned.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class DialogInstallSignCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogInstallSignCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull ConstraintLayout container,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.container = container;
    this.layoutDialogBottom = layoutDialogBottom;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstallSignCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallSignCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true the root is added with
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_install_sign_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallSignCheckBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so after a break id names the failing view. For example, if
    // only tv_title is absent, cl, the bottom include and tv_content are found first and the
    // thrown message carries tv_title's resource name.
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // container reuses the root view itself, so a root that is not a ConstraintLayout throws
      // ClassCastException before the bottom include is even looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogInstallSignCheckBinding((ConstraintLayout) rootView, cl, container,
          binding_layoutDialogBottom, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
