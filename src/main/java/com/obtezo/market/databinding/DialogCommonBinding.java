/*
 * Binds the dialog_common layout: a ConstraintLayout root with a close icon, title and content
 * text, and a bottom bar wrapped in LayoutDialogBottomBinding. Callers inflate through the
 * overloads or pass an existing view to bind. bind resolves the close icon, the bottom bar, the
 * content and the title in that order, and throws naming the first one missing. container and
 * getRoot() return the same root.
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

/**
 * Holds the views of dialog_common (CommonDialogFragment): title, content, close icon and the
 * bottom buttons of layout_dialog_bottom.
 */
public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same reference as rootView, set in the constructor rather than looked up.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivClose;

  /**
   * Nested binding of type LayoutDialogBottomBinding, not one of the numbered variants used by the
   * other dialogs in this package.
   */
  @NonNull
  public final LayoutDialogBottomBinding layoutDialogBottom;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogCommonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull LayoutDialogBottomBinding layoutDialogBottom, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = rootView;
    this.ivClose = ivClose;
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
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; with attachToParent true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      // Bound right after its lookup, before tv_content and tv_title are checked, so any exception
      // inside the nested bind comes before those two are searched.
      LayoutDialogBottomBinding binding_layoutDialogBottom = LayoutDialogBottomBinding.bind(layoutDialogBottom);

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

      // Arguments follow the lookup order; the root is cast to ConstraintLayout, and the
      // constructor gives container the same reference.
      return new DialogCommonBinding((ConstraintLayout) rootView, ivClose,
          binding_layoutDialogBottom, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
