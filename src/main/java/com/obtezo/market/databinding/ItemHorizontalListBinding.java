/*
 * Binds the item_horizontal_list layout: a ConstraintLayout root holding a FrameLayout and an
 * included title section that gets its own LayoutTitleMoreBinding. The inflate overloads create
 * the tree and delegate to bind, which resolves the children in order and throws for the first one
 * missing.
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

public final class ItemHorizontalListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flList;

  /**
   * Wraps the included title view; it is built by LayoutTitleMoreBinding.bind on the child found
   * by ID rather than stored as a raw View.
   */
  @NonNull
  public final LayoutTitleMoreBinding layoutTitleMore;

  private ItemHorizontalListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout flList,
      @NonNull LayoutTitleMoreBinding layoutTitleMore) {
    this.rootView = rootView;
    this.container = container;
    this.flList = flList;
    this.layoutTitleMore = layoutTitleMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and passing true with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_horizontal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, cast up front, so a root that is not a ConstraintLayout
      // fails with ClassCastException before any lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fl_list;
      FrameLayout flList = ViewBindings.findChildViewById(rootView, id);
      if (flList == null) {
        break missingId;
      }

      id = R.id.layout_title_more;
      View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleMore == null) {
        break missingId;
      }
      // This runs only after the include was found, and any exception from the nested bind passes
      // straight out of this method.
      LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

      return new ItemHorizontalListBinding((ConstraintLayout) rootView, container, flList,
          binding_layoutTitleMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
