/*
 * Binds the row layout of the vertical placeholder list: a ConstraintLayout root with a ShapeView
 * button, an icon and three text views for introduction, name and tag. Callers inflate through
 * either overload or hand an existing root to bind, and both paths end in bind. bind resolves the
 * five children in a fixed order and either returns a binding holding all of them or throws,
 * naming the first absent id.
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
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.market.view.shape.ShapeView;

public final class LayoutListPlaceholderVerticalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeView vBtn;

  @NonNull
  public final AppCompatImageView vIcon;

  @NonNull
  public final ShapeTextView vIntroduce;

  @NonNull
  public final ShapeTextView vName;

  @NonNull
  public final ShapeTextView vTag;

  private LayoutListPlaceholderVerticalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeView vBtn, @NonNull AppCompatImageView vIcon,
      @NonNull ShapeTextView vIntroduce, @NonNull ShapeTextView vName,
      @NonNull ShapeTextView vTag) {
    this.rootView = rootView;
    this.vBtn = vBtn;
    this.vIcon = vIcon;
    this.vIntroduce = vIntroduce;
    this.vName = vName;
    this.vTag = vTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlaceholderVerticalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout params for the root, and the view stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlaceholderVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_list_placeholder_vertical_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlaceholderVerticalItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both v_btn and v_icon are absent, the
      // exception names v_btn, because id still holds it when the block is left.
      id = R.id.v_btn;
      ShapeView vBtn = ViewBindings.findChildViewById(rootView, id);
      if (vBtn == null) {
        break missingId;
      }

      id = R.id.v_icon;
      AppCompatImageView vIcon = ViewBindings.findChildViewById(rootView, id);
      if (vIcon == null) {
        break missingId;
      }

      id = R.id.v_introduce;
      ShapeTextView vIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (vIntroduce == null) {
        break missingId;
      }

      id = R.id.v_name;
      ShapeTextView vName = ViewBindings.findChildViewById(rootView, id);
      if (vName == null) {
        break missingId;
      }

      id = R.id.v_tag;
      ShapeTextView vTag = ViewBindings.findChildViewById(rootView, id);
      if (vTag == null) {
        break missingId;
      }

      return new LayoutListPlaceholderVerticalItemBinding((ConstraintLayout) rootView, vBtn, vIcon,
          vIntroduce, vName, vTag);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and the
    // thrown NullPointerException stands for a layout that lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
