/*
 * Binds the item_horizontal_small_card layout: a ConstraintLayout root with a FrameLayout
 * container and an included title section wrapped in its own LayoutTitleMoreBinding. inflate
 * delegates to bind, which finds fl_container and then layout_title_more, and throws naming the
 * first one missing.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemHorizontalSmallCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LayoutTitleMoreBinding layoutTitleMore;

  private ItemHorizontalSmallCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull LayoutTitleMoreBinding layoutTitleMore) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.layoutTitleMore = layoutTitleMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalSmallCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalSmallCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params; attaching is a separate addView, and
    // passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_horizontal_small_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalSmallCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.layout_title_more;
      // This is looked up as a plain View; its own children are resolved by the nested bind call
      // below, after this null check passes.
      View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleMore == null) {
        break missingId;
      }
      LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

      // The root cast happens only here, after both lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException only once all children are found.
      return new ItemHorizontalSmallCardBinding((ConstraintLayout) rootView, flContainer,
          binding_layoutTitleMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
