/*
 * Binds the dialog_del_tip layout: an icon, a title, a content text and a bottom bar wrapped in
 * LayoutDialogBottom2Binding. The inflate overloads produce the tree and pass it to bind. bind
 * checks the icon, title, content and bottom bar in that order, and throws naming the first view
 * it cannot find. No container alias is kept, so the root is reached only through getRoot().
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
 * Holds the views of dialog_del_tip (icon, title, content and the two-button bottom bar).
 */
public final class DialogDelTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvContent;

  /**
   * Nested binding for the layout_dialog_bottom view; its child views are reached through it.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  private DialogDelTipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvTitle, @NonNull TextView tvContent,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.layoutDialogBottom = layoutDialogBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDelTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added to parent here, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.dialog_del_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDelTipBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups run in the order iv_icon, tv_title, tv_content, layout_dialog_bottom. On a
    // miss, id still holds that entry, so with both tv_title and tv_content absent the message
    // names tv_title.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      // The bottom bar is wrapped only once its view is known to exist, as the last step before
      // construction.
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      // The cast requires the root to be a ConstraintLayout.
      return new DialogDelTipBinding((ConstraintLayout) rootView, ivIcon, tvTitle, tvContent,
          binding_layoutDialogBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
