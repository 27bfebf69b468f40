/*
 * Wraps the item_app_detail_tag layout, whose root is itself the only bound view, a ShapeTextView.
 * bind does no id lookup: it checks rootView for null and casts it, so rootView and tv refer to
 * the same object.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeTextView;

import java.util.Objects;

public final class ItemAppDetailTagBinding implements ViewBinding {
  @NonNull
  private final ShapeTextView rootView;

  @NonNull
  public final ShapeTextView tv;

  private ItemAppDetailTagBinding(@NonNull ShapeTextView rootView, @NonNull ShapeTextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDetailTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDetailTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_detail_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDetailTagBinding bind(@NonNull View rootView) {
    // Fails at once with a NullPointerException whose message is rootView, rather than failing
    // later at the cast.
    Objects.requireNonNull(rootView, "rootView");

    // The root is the text view itself, so a root of any other type throws ClassCastException
    // here.
    ShapeTextView tv = (ShapeTextView) rootView;

    return new ItemAppDetailTagBinding((ShapeTextView) rootView, tv);
  }
}
