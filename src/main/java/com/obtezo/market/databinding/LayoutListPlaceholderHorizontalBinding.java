/*
 * Binds a horizontal placeholder layout: a ConstraintLayout root holding a LinearLayoutCompat,
 * five included items and a ShapeTextView title. Each included item gets its own
 * LayoutListPlaceholderHorizontalItemBinding, built from the view found under preview_item_0
 * through preview_item_4. The inflate overloads build the tree and delegate to bind. bind walks
 * the ids in a fixed order and creates each nested binding before the next lookup. It returns a
 * binding only when every view and every nested binding succeeds.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeTextView;

public final class LayoutListPlaceholderHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five item views are looked up under rootView on their own, not through llList.
   */
  @NonNull
  public final LinearLayoutCompat llList;

  @NonNull
  public final LayoutListPlaceholderHorizontalItemBinding previewItem0;

  @NonNull
  public final LayoutListPlaceholderHorizontalItemBinding previewItem1;

  @NonNull
  public final LayoutListPlaceholderHorizontalItemBinding previewItem2;

  @NonNull
  public final LayoutListPlaceholderHorizontalItemBinding previewItem3;

  @NonNull
  public final LayoutListPlaceholderHorizontalItemBinding previewItem4;

  @NonNull
  public final ShapeTextView vTitle;

  private LayoutListPlaceholderHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llList,
      @NonNull LayoutListPlaceholderHorizontalItemBinding previewItem0,
      @NonNull LayoutListPlaceholderHorizontalItemBinding previewItem1,
      @NonNull LayoutListPlaceholderHorizontalItemBinding previewItem2,
      @NonNull LayoutListPlaceholderHorizontalItemBinding previewItem3,
      @NonNull LayoutListPlaceholderHorizontalItemBinding previewItem4,
      @NonNull ShapeTextView vTitle) {
    this.rootView = rootView;
    this.llList = llList;
    this.previewItem0 = previewItem0;
    this.previewItem1 = previewItem1;
    this.previewItem2 = previewItem2;
    this.previewItem3 = previewItem3;
    this.previewItem4 = previewItem4;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlaceholderHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlaceholderHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false ensures the returned view is this layout's root; attaching, if asked, happens
    // below.
    View root = inflater.inflate(R.layout.layout_list_placeholder_horizontal, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlaceholderHorizontalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order is ll_list, preview_item_0 to preview_item_4, then v_title; if only v_title is absent,
    // all five nested bindings are built and then discarded when the exception is thrown.
    missingId: {
      id = R.id.ll_list;
      LinearLayoutCompat llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.preview_item_0;
      View previewItem0 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem0 == null) {
        break missingId;
      }
      // Each nested bind checks its own item's children, so a child absent inside preview_item_0
      // throws from that call, naming the child's id rather than any id here.
      LayoutListPlaceholderHorizontalItemBinding binding_previewItem0 = LayoutListPlaceholderHorizontalItemBinding.bind(previewItem0);

      id = R.id.preview_item_1;
      View previewItem1 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem1 == null) {
        break missingId;
      }
      LayoutListPlaceholderHorizontalItemBinding binding_previewItem1 = LayoutListPlaceholderHorizontalItemBinding.bind(previewItem1);

      id = R.id.preview_item_2;
      View previewItem2 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem2 == null) {
        break missingId;
      }
      LayoutListPlaceholderHorizontalItemBinding binding_previewItem2 = LayoutListPlaceholderHorizontalItemBinding.bind(previewItem2);

      id = R.id.preview_item_3;
      View previewItem3 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem3 == null) {
        break missingId;
      }
      LayoutListPlaceholderHorizontalItemBinding binding_previewItem3 = LayoutListPlaceholderHorizontalItemBinding.bind(previewItem3);

      id = R.id.preview_item_4;
      View previewItem4 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem4 == null) {
        break missingId;
      }
      // By this point all five items have been checked in order, 0 through 4, each before the next
      // lookup.
      LayoutListPlaceholderHorizontalItemBinding binding_previewItem4 = LayoutListPlaceholderHorizontalItemBinding.bind(previewItem4);

      id = R.id.v_title;
      ShapeTextView vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutListPlaceholderHorizontalBinding((ConstraintLayout) rootView, llList,
          binding_previewItem0, binding_previewItem1, binding_previewItem2, binding_previewItem3,
          binding_previewItem4, vTitle);
    }
    // The id reaching this line is the first one in the lookup order that findChildViewById did
    // not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
