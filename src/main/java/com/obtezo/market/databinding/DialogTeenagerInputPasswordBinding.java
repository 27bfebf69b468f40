/*
 * Gives typed access to the views of dialog_teenager_input_password: a SecurityCodeView, an error
 * icon and text, and an embedded bottom bar. inflate creates the tree and hands it to bind. bind
 * checks each child in a fixed order, then wraps the bottom bar's view in a
 * LayoutDialogBottom2Binding before building the instance. The first absent child ends the lookup
 * with a NullPointerException that carries its resource name.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.obtezo.market.view.cutsom.SecurityCodeView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of dialog_teenager_input_password.xml; bind throws if one is absent.
 */
public final class DialogTeenagerInputPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SecurityCodeView scv;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatTextView tvError;

  /**
   * Stored as a nested binding rather than a raw View, so the bottom bar's own views are reached
   * through this field's members.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  private DialogTeenagerInputPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull SecurityCodeView scv,
      @NonNull AppCompatImageView ivError,
      @NonNull AppCompatTextView tvError,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom) {
    this.rootView = rootView;
    this.scv = scv;
    this.ivError = ivError;
    this.tvError = tvError;
    this.layoutDialogBottom = layoutDialogBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeenagerInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeenagerInputPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached so the parent can supply layout params; the add, if requested, is done by
    // hand. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_teenager_input_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeenagerInputPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scv;
      SecurityCodeView scv = ViewBindings.findChildViewById(rootView, id);
      if (scv == null) {
        break missingId;
      }

      id = R.id.iv_error;
      AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tv_error;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The included bar is found as a plain View and checked for null first, because it has to
      // exist before it can be wrapped. Anything the wrapping bind throws passes straight out of
      // this method.
      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DialogTeenagerInputPasswordBinding((LinearLayout) rootView, scv, ivError, tvError, binding_layoutDialogBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
