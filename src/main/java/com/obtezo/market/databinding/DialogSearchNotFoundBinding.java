/*
 * Binds the dialog_search_not_found layout: a title, a content text, an input group holding an
 * EditText and a clear icon, and an included bottom bar. The root is also exposed as container.
 * inflate creates the view hierarchy and defers to bind. bind resolves each id in field-name
 * order, casts the root directly, and either returns a fully populated object or throws with the
 * first missing id. Fields are final and set once, so the object never changes after bind returns.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class DialogSearchNotFoundBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. The container field below refers to the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  /**
   * Input group that holds et and ivClear in this binding, looked up by id like the other views.
   */
  @NonNull
  public final ShapeConstraintLayout clInput;

  /**
   * Not looked up: bind assigns the cast root here, so it always equals getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText et;

  @NonNull
  public final AppCompatImageView ivClear;

  /**
   * Binding for the included bottom layout. Its own views are accessed through it.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogSearchNotFoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull ShapeConstraintLayout clInput,
      @NonNull ConstraintLayout container, @NonNull EditText et,
      @NonNull AppCompatImageView ivClear, @NonNull LayoutDialogBottom2Binding layoutDialogBottom,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.clInput = clInput;
    this.container = container;
    this.et = et;
    this.ivClear = ivClear;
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
  public static DialogSearchNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent. The result is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root. The parent still supplies layout
    // params when it is non-null.
    View root = inflater.inflate(R.layout.dialog_search_not_found, parent, false);
    // The manual addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchNotFoundBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_input;
      ShapeConstraintLayout clInput = ViewBindings.findChildViewById(rootView, id);
      if (clInput == null) {
        break missingId;
      }

      // Cast of the root itself. It throws ClassCastException, not the missing-view error, if the
      // root is another type.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.et;
      EditText et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      // layout_dialog_bottom must exist under the root before its child binding is built. Absence
      // is reported with this id.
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

      return new DialogSearchNotFoundBinding((ConstraintLayout) rootView, cl, clInput, container,
          et, ivClear, binding_layoutDialogBottom, tvContent, tvTitle);
    }
    // id keeps the value of the failing lookup, e.g. R.id.iv_clear. getResourceName gives its full
    // <package>:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
