/*
 * Binds the dialog_personal_info_nick_name layout: a title, two input groups (nick name and
 * introduce), each with an EditText and a clear icon, a warning row, a centre FrameLayout and an
 * included bottom bar. inflate turns the layout resource into a view and always hands its root to
 * bind. bind looks up twelve ids in field-name order and builds the object only if all are
 * present. Otherwise it throws naming the first missing id. The object only holds references: it
 * attaches no listeners and keeps no other state, so all behaviour lives with whoever uses these
 * fields.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class DialogPersonalInfoNickNameBinding implements ViewBinding {
  /**
   * Layout root. Unlike some sibling dialogs, it is not also exposed as a container field, so
   * getRoot is the only way to reach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  /**
   * One ShapeConstraintLayout per input, looked up like cl. The layout must provide all three ids
   * or bind fails.
   */
  @NonNull
  public final ShapeConstraintLayout clIntroduce;

  @NonNull
  public final ShapeConstraintLayout clNickName;

  /**
   * The introduce and nick name text fields. Each is paired with a clear icon field below, but
   * this class does not wire the icon to the field.
   */
  @NonNull
  public final EditText etIntroduce;

  @NonNull
  public final EditText etNickName;

  @NonNull
  public final FrameLayout flCenter;

  @NonNull
  public final AppCompatImageView ivIntroduceClear;

  @NonNull
  public final AppCompatImageView ivNickNameClear;

  /**
   * Child binding for the included bottom layout, built by its own bind call from the view found
   * under layout_dialog_bottom.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  /**
   * The warning row and its text use AppCompat types. If the layout declares a different widget
   * class for these ids, the lookup's inferred cast throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final LinearLayoutCompat llWarn;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvWarn;

  /**
   * Private, so instances exist only through bind, which has already null-checked every argument.
   */
  private DialogPersonalInfoNickNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull ShapeConstraintLayout clIntroduce,
      @NonNull ShapeConstraintLayout clNickName, @NonNull EditText etIntroduce,
      @NonNull EditText etNickName, @NonNull FrameLayout flCenter,
      @NonNull AppCompatImageView ivIntroduceClear, @NonNull AppCompatImageView ivNickNameClear,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom,
      @NonNull LinearLayoutCompat llWarn, @NonNull TextView tvTitle,
      @NonNull AppCompatTextView tvWarn) {
    this.rootView = rootView;
    this.cl = cl;
    this.clIntroduce = clIntroduce;
    this.clNickName = clNickName;
    this.etIntroduce = etIntroduce;
    this.etNickName = etNickName;
    this.flCenter = flCenter;
    this.ivIntroduceClear = ivIntroduceClear;
    this.ivNickNameClear = ivNickNameClear;
    this.layoutDialogBottom = layoutDialogBottom;
    this.llWarn = llWarn;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonalInfoNickNameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonalInfoNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root and not the parent.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_personal_info_nick_name, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonalInfoNickNameBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_introduce;
      ShapeConstraintLayout clIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (clIntroduce == null) {
        break missingId;
      }

      id = R.id.cl_nick_name;
      ShapeConstraintLayout clNickName = ViewBindings.findChildViewById(rootView, id);
      if (clNickName == null) {
        break missingId;
      }

      id = R.id.et_introduce;
      EditText etIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (etIntroduce == null) {
        break missingId;
      }

      id = R.id.et_nick_name;
      EditText etNickName = ViewBindings.findChildViewById(rootView, id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.fl_center;
      FrameLayout flCenter = ViewBindings.findChildViewById(rootView, id);
      if (flCenter == null) {
        break missingId;
      }

      id = R.id.iv_introduce_clear;
      AppCompatImageView ivIntroduceClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroduceClear == null) {
        break missingId;
      }

      id = R.id.iv_nick_name_clear;
      AppCompatImageView ivNickNameClear = ViewBindings.findChildViewById(rootView, id);
      if (ivNickNameClear == null) {
        break missingId;
      }

      // The included bottom layout is found like any other view, then wrapped. A missing include
      // is reported by this method under layout_dialog_bottom.
      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      id = R.id.ll_warn;
      LinearLayoutCompat llWarn = ViewBindings.findChildViewById(rootView, id);
      if (llWarn == null) {
        break missingId;
      }

      // tv_title is checked after ll_warn. If both are missing, the message names ll_warn.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      AppCompatTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      return new DialogPersonalInfoNickNameBinding((ConstraintLayout) rootView, cl, clIntroduce,
          clNickName, etIntroduce, etNickName, flCenter, ivIntroduceClear, ivNickNameClear,
          binding_layoutDialogBottom, llWarn, tvTitle, tvWarn);
    }
    // id holds the last value set before the break, e.g. R.id.et_nick_name when that field is
    // absent. It is resolved to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
