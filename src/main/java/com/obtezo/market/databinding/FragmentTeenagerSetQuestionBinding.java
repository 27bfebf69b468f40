/*
 * Exposes the views of the fragment_teenager_set_question layout as typed final fields: an answer
 * input, an arrow image, a confirm button, a question text and two plain views. Both inflate
 * overloads inflate the layout detached from any parent and hand the root to bind, attaching it
 * afterwards only on request. bind resolves six children by id in a fixed order. The first one
 * missing ends the search with an exception that names it; when all are found the root is cast to
 * ConstraintLayout and every field is filled.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeEditText;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.market.view.shape.ShapeView;

public final class FragmentTeenagerSetQuestionBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeEditText etAnswer;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final ShapeTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvQuestion;

  @NonNull
  public final ShapeView vLine;

  @NonNull
  public final View vQuestion;

  private FragmentTeenagerSetQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeEditText etAnswer, @NonNull AppCompatImageView ivArrow,
      @NonNull ShapeTextView tvConfirm, @NonNull AppCompatTextView tvQuestion,
      @NonNull ShapeView vLine, @NonNull View vQuestion) {
    this.rootView = rootView;
    this.etAnswer = etAnswer;
    this.ivArrow = ivArrow;
    this.tvConfirm = tvConfirm;
    this.tvQuestion = tvQuestion;
    this.vLine = vLine;
    this.vQuestion = vQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeenagerSetQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeenagerSetQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the layout's own root; with attachment it
    // would return the parent, which bind could not use.
    View root = inflater.inflate(R.layout.fragment_teenager_set_question, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; the root becomes the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked as et_answer, iv_arrow, tv_confirm, tv_question, v_line, v_question; with
   * iv_arrow and v_line both missing, the exception names iv_arrow, since the first null breaks
   * out before v_line is looked up.
   */
  @NonNull
  public static FragmentTeenagerSetQuestionBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error below with its id.
    int id;
    missingId: {
      id = R.id.et_answer;
      ShapeEditText etAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etAnswer == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      ShapeTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_question;
      AppCompatTextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.v_line;
      ShapeView vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_question;
      View vQuestion = ViewBindings.findChildViewById(rootView, id);
      if (vQuestion == null) {
        break missingId;
      }

      // Runs only after all six lookups returned views; a root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      return new FragmentTeenagerSetQuestionBinding((ConstraintLayout) rootView, etAnswer, ivArrow,
          tvConfirm, tvQuestion, vLine, vQuestion);
    }
    // id is left at the value of the lookup that broke out, so the resource name identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
