/*
 * Gives typed access to dialog_teenager_select_question: a FrameLayout container, a LinearLayout,
 * a WheelView and an embedded bottom bar. inflate builds the tree and always ends in bind. bind
 * resolves the children in order and wraps the bottom bar view in LayoutDialogBottom2Binding. Only
 * then does it construct the binding, whose final fields never change afterwards.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.widget.time.WheelView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of dialog_teenager_select_question.xml; bind throws if one is absent.
 */
public final class DialogTeenagerSelectQuestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout cl;

  @NonNull
  public final WheelView wv;

  /**
   * A nested binding, so the bottom bar's views are typed fields of this object rather than
   * needing another lookup.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  private DialogTeenagerSelectQuestionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container,
      @NonNull LinearLayout cl,
      @NonNull WheelView wv,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom) {
    this.rootView = rootView;
    this.container = container;
    this.cl = cl;
    this.wv = wv;
    this.layoutDialogBottom = layoutDialogBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeenagerSelectQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeenagerSelectQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by an explicit addView rather than by the inflater, so layout
    // params still come from parent. A true flag with null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_teenager_select_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeenagerSelectQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before its null check. If, for example, cl is absent, the break
    // leaves id equal to R.id.cl, and the error names cl rather than container or wv.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cl;
      LinearLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.wv;
      WheelView wv = ViewBindings.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      // Wrapping happens only after the null check above, so the nested bind always receives an
      // existing view.
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogTeenagerSelectQuestionBinding((FrameLayout) rootView, container, cl, wv, binding_layoutDialogBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
