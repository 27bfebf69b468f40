/*
 * Gives typed access to dialog_user_agreement: a checkbox, title and content texts, and an
 * embedded bottom bar. inflate creates the tree and passes it to bind. bind resolves children in a
 * fixed order and wraps the bottom bar in its own binding partway through. The first failed lookup
 * aborts with a NullPointerException that names that view's resource.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Holds the views of dialog_user_agreement.
 */
public final class DialogUserAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cb;

  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogUserAgreementBinding(@NonNull LinearLayout rootView, @NonNull AppCompatCheckBox cb, @NonNull LayoutDialogBottom2Binding layoutDialogBottom, @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cb = cb;
    this.layoutDialogBottom = layoutDialogBottom;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is true, so the
    // parent gives layout params either way.
    View root = inflater.inflate(R.layout.dialog_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserAgreementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb;
      AppCompatCheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      // The bottom bar is resolved and wrapped before tv_content and tv_title are checked. An
      // exception from the nested bind therefore surfaces even when a text view is also absent.
      id = R.id.layout_dialog_bottom;
      View layoutDialogBottomView = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottomView == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottomView);

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. The argument order matches the
      // constructor's parameters.
      return new DialogUserAgreementBinding((LinearLayout) rootView, cb, layoutDialogBottom, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
