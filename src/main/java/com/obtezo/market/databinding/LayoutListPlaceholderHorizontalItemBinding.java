/*
 * Binds one placeholder item: a ConstraintLayout root with a ShapeView, an AppCompatImageView and
 * a ShapeTextView. It can be built on its own through inflate. It can also be built through bind
 * when a parent binding passes in an included item view. bind looks up v_btn, v_icon and v_name in
 * that order and throws on the first one that is absent.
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

public final class LayoutListPlaceholderHorizontalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeView vBtn;

  @NonNull
  public final AppCompatImageView vIcon;

  @NonNull
  public final ShapeTextView vName;

  private LayoutListPlaceholderHorizontalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeView vBtn, @NonNull AppCompatImageView vIcon, @NonNull ShapeTextView vName) {
    this.rootView = rootView;
    this.vBtn = vBtn;
    this.vIcon = vIcon;
    this.vName = vName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlaceholderHorizontalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlaceholderHorizontalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the item's own root, not the parent, so bind can cast it.
    View root = inflater.inflate(R.layout.layout_list_placeholder_horizontal_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlaceholderHorizontalItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: with v_btn and v_icon present but v_name absent, id equals R.id.v_name at the break
    // and the message names v_name.
    missingId: {
      id = R.id.v_btn;
      // The search covers only views below rootView, so the root view itself cannot satisfy any of
      // these ids.
      ShapeView vBtn = ViewBindings.findChildViewById(rootView, id);
      if (vBtn == null) {
        break missingId;
      }

      id = R.id.v_icon;
      AppCompatImageView vIcon = ViewBindings.findChildViewById(rootView, id);
      if (vIcon == null) {
        break missingId;
      }

      id = R.id.v_name;
      ShapeTextView vName = ViewBindings.findChildViewById(rootView, id);
      if (vName == null) {
        break missingId;
      }

      // When a parent binding passes in an included view, that view must itself be a
      // ConstraintLayout for this cast to succeed.
      return new LayoutListPlaceholderHorizontalItemBinding((ConstraintLayout) rootView, vBtn,
          vIcon, vName);
    }
    // The exception carries the resolved resource name rather than the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
