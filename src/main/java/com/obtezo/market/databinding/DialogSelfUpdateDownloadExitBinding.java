/*
 * Binds the short dialog_self_update_download_exit layout, which has a cl container, a message
 * TextView and an included bottom bar. inflate builds the views and passes the root to bind. bind
 * checks the three ids in turn and either returns the object or throws naming the first one
 * missing.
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

public final class DialogSelfUpdateDownloadExitBinding implements ViewBinding {
  /**
   * Private root of the layout, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  /**
   * Child binding for the included bottom layout. Its views are reached through it, not through
   * this class.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final TextView tvMsg;

  /**
   * Private, so every instance comes from bind with all three views present.
   */
  private DialogSelfUpdateDownloadExitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull LayoutDialogBottom2Binding layoutDialogBottom,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.cl = cl;
    this.layoutDialogBottom = layoutDialogBottom;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelfUpdateDownloadExitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root comes back detached, without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelfUpdateDownloadExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value. Attaching, if requested, happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_self_update_download_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelfUpdateDownloadExitBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // The bottom include is looked up before tv_msg. If both are missing, the error names
      // layout_dialog_bottom.
      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      return new DialogSelfUpdateDownloadExitBinding((ConstraintLayout) rootView, cl,
          binding_layoutDialogBottom, tvMsg);
    }
    // Reached only by a break. id holds the missing view's id, e.g. R.id.tv_msg, turned into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
