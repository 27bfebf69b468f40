/*
 * Binds the dialog_install_no_space layout: a ConstraintLayout root whose children include a
 * shaped container cl, title and content text views, and an included bottom section that gets its
 * own nested binding. The inflate overloads create the tree and delegate to bind. bind resolves
 * children in a fixed order and throws on the first missing id, so a returned instance has every
 * field set.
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

public final class DialogInstallNoSpaceBinding implements ViewBinding {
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

  private DialogInstallNoSpaceBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogInstallNoSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallNoSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, and it needs a
    // non-null parent. The parent alone only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_install_no_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallNoSpaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // container is not looked up: it is the root cast to ConstraintLayout, so it and getRoot()
      // are the same object. A root of another type fails here with ClassCastException before the
      // remaining lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      // The nested binding is built from the include's root view found just above, so it runs only
      // when that view exists.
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

      return new DialogInstallNoSpaceBinding((ConstraintLayout) rootView, cl, container,
          binding_layoutDialogBottom, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
