/*
 * Exposes the views of the fragment_teenager_set_password layout as typed final fields: a password
 * input, an image view, a next button and two plain views. Callers get an instance from either
 * inflate overload, which inflates the layout and delegates to bind, or by calling bind on a root
 * they inflated themselves. bind resolves the five children in order and stops at the first
 * missing one with an exception naming its id. Otherwise it casts the root to ConstraintLayout and
 * fills every field.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeEditText;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.market.view.shape.ShapeView;

public final class FragmentTeenagerSetPasswordBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the narrower ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeEditText etPassword;

  @NonNull
  public final AppCompatImageView ivPassword;

  @NonNull
  public final ShapeTextView tvNext;

  @NonNull
  public final ShapeView vLine;

  @NonNull
  public final View vPassword;

  private FragmentTeenagerSetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeEditText etPassword, @NonNull AppCompatImageView ivPassword,
      @NonNull ShapeTextView tvNext, @NonNull ShapeView vLine, @NonNull View vPassword) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.ivPassword = ivPassword;
    this.tvNext = tvNext;
    this.vLine = vLine;
    this.vPassword = vPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeenagerSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent; the root comes back detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeenagerSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root itself; passing true
    // would return the parent instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_teenager_set_password, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, so callers must supply a parent
      // whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is et_password, iv_password, tv_next, v_line, v_password; if tv_next and
   * v_password are both absent, the message names tv_next because the first failure ends the
   * search.
   */
  @NonNull
  public static FragmentTeenagerSetPasswordBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error below with its id.
    int id;
    missingId: {
      id = R.id.et_password;
      ShapeEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_password;
      AppCompatImageView ivPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.tv_next;
      ShapeTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.v_line;
      ShapeView vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_password;
      View vPassword = ViewBindings.findChildViewById(rootView, id);
      if (vPassword == null) {
        break missingId;
      }

      // Only reached with all five views found; throws ClassCastException if the layout's root is
      // not a ConstraintLayout.
      return new FragmentTeenagerSetPasswordBinding((ConstraintLayout) rootView, etPassword,
          ivPassword, tvNext, vLine, vPassword);
    }
    // id holds the value set just before the failed lookup, so the reported name matches the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
