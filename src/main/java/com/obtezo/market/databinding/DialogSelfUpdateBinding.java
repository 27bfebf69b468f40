/*
 * Binds the dialog_self_update layout: a top image, a title, a sub-title content text, a network
 * tip, a self-update tip and an included bottom bar inside the cl container. Callers use inflate
 * to create the views, or bind for a root they already have. In both cases bind does the lookups.
 * bind finds six views plus the bottom include in field-name order and creates the object only if
 * every one exists. The first absent id ends the search and becomes the exception message. The
 * resulting object holds only final view references, so it carries no state beyond what the views
 * themselves hold.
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

public final class DialogSelfUpdateBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot. The root's ConstraintLayout type comes from the cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  /**
   * Nested binding for the included bottom layout, created inside bind once its view is found.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final ImageView selfUpdateTop;

  /**
   * Four text views: network tip, sub-title content, self-update tip and title. The binding only
   * holds them and sets no text.
   */
  @NonNull
  public final TextView zyDialogNetworkTip;

  @NonNull
  public final TextView zyDialogSubTitleContent;

  @NonNull
  public final TextView zySelfUpdateTip;

  @NonNull
  public final TextView zyUpdateDialogTitle;

  /**
   * Private, so bind is the only source of instances, and every argument has already passed its
   * null check.
   */
  private DialogSelfUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull LayoutDialogBottom2Binding layoutDialogBottom,
      @NonNull ImageView selfUpdateTop, @NonNull TextView zyDialogNetworkTip,
      @NonNull TextView zyDialogSubTitleContent, @NonNull TextView zySelfUpdateTip,
      @NonNull TextView zyUpdateDialogTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.layoutDialogBottom = layoutDialogBottom;
    this.selfUpdateTop = selfUpdateTop;
    this.zyDialogNetworkTip = zyDialogNetworkTip;
    this.zyDialogSubTitleContent = zyDialogSubTitleContent;
    this.zySelfUpdateTip = zySelfUpdateTip;
    this.zyUpdateDialogTitle = zyUpdateDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelfUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The caller gets a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelfUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is the layout root rather than the parent.
    // Attaching is done manually next.
    View root = inflater.inflate(R.layout.dialog_self_update, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelfUpdateBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // The bottom include is checked right after cl. Its absence is reported before any tip or
      // title view is checked.
      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      id = R.id.self_update_top;
      ImageView selfUpdateTop = ViewBindings.findChildViewById(rootView, id);
      if (selfUpdateTop == null) {
        break missingId;
      }

      // The tips and title follow, in field-name order. If only zy_update_dialog_title is missing,
      // every earlier lookup succeeds and the error names that id.
      id = R.id.zy_dialog_network_tip;
      TextView zyDialogNetworkTip = ViewBindings.findChildViewById(rootView, id);
      if (zyDialogNetworkTip == null) {
        break missingId;
      }

      id = R.id.zy_dialog_sub_title_content;
      TextView zyDialogSubTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (zyDialogSubTitleContent == null) {
        break missingId;
      }

      id = R.id.zy_self_update_tip;
      TextView zySelfUpdateTip = ViewBindings.findChildViewById(rootView, id);
      if (zySelfUpdateTip == null) {
        break missingId;
      }

      id = R.id.zy_update_dialog_title;
      TextView zyUpdateDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (zyUpdateDialogTitle == null) {
        break missingId;
      }

      return new DialogSelfUpdateBinding((ConstraintLayout) rootView, cl, binding_layoutDialogBottom,
          selfUpdateTop, zyDialogNetworkTip, zyDialogSubTitleContent, zySelfUpdateTip,
          zyUpdateDialogTitle);
    }
    // id still holds the lookup that failed. Its full resource name completes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
