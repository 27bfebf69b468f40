/*
 * Binds a LinearLayoutCompat root that holds five included preview items. Each item is wrapped in
 * a LayoutListPlaceholderPreviewItemBinding, built from the view found under preview_item_0
 * through preview_item_4. The inflate overloads create the tree and pass it to bind. bind finds
 * and binds the items one at a time, in index order. It either returns a binding holding all five
 * nested bindings or throws at the first failure.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutListPlaceholderPreviewBinding implements ViewBinding {
  /**
   * Unlike the other placeholder layouts, this root is a LinearLayoutCompat, so getRoot returns
   * that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LayoutListPlaceholderPreviewItemBinding previewItem0;

  @NonNull
  public final LayoutListPlaceholderPreviewItemBinding previewItem1;

  @NonNull
  public final LayoutListPlaceholderPreviewItemBinding previewItem2;

  @NonNull
  public final LayoutListPlaceholderPreviewItemBinding previewItem3;

  @NonNull
  public final LayoutListPlaceholderPreviewItemBinding previewItem4;

  private LayoutListPlaceholderPreviewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LayoutListPlaceholderPreviewItemBinding previewItem0,
      @NonNull LayoutListPlaceholderPreviewItemBinding previewItem1,
      @NonNull LayoutListPlaceholderPreviewItemBinding previewItem2,
      @NonNull LayoutListPlaceholderPreviewItemBinding previewItem3,
      @NonNull LayoutListPlaceholderPreviewItemBinding previewItem4) {
    this.rootView = rootView;
    this.previewItem0 = previewItem0;
    this.previewItem1 = previewItem1;
    this.previewItem2 = previewItem2;
    this.previewItem3 = previewItem3;
    this.previewItem4 = previewItem4;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlaceholderPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlaceholderPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns this layout's root rather than the parent, which the cast in bind depends on.
    View root = inflater.inflate(R.layout.layout_list_placeholder_preview, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlaceholderPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Ids are checked from preview_item_0 to preview_item_4; if preview_item_2 is absent, items 0
    // and 1 are already bound and id holds R.id.preview_item_2 at the break.
    missingId: {
      id = R.id.preview_item_0;
      View previewItem0 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem0 == null) {
        break missingId;
      }
      // The nested bind checks the item's own child and throws its own exception, so its failure
      // reaches the caller before preview_item_1 is searched.
      LayoutListPlaceholderPreviewItemBinding binding_previewItem0 = LayoutListPlaceholderPreviewItemBinding.bind(previewItem0);

      id = R.id.preview_item_1;
      View previewItem1 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem1 == null) {
        break missingId;
      }
      LayoutListPlaceholderPreviewItemBinding binding_previewItem1 = LayoutListPlaceholderPreviewItemBinding.bind(previewItem1);

      id = R.id.preview_item_2;
      View previewItem2 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem2 == null) {
        break missingId;
      }
      LayoutListPlaceholderPreviewItemBinding binding_previewItem2 = LayoutListPlaceholderPreviewItemBinding.bind(previewItem2);

      id = R.id.preview_item_3;
      View previewItem3 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem3 == null) {
        break missingId;
      }
      LayoutListPlaceholderPreviewItemBinding binding_previewItem3 = LayoutListPlaceholderPreviewItemBinding.bind(previewItem3);

      id = R.id.preview_item_4;
      View previewItem4 = ViewBindings.findChildViewById(rootView, id);
      if (previewItem4 == null) {
        break missingId;
      }
      // Only after this fifth nested bind succeeds is every item known to be valid.
      LayoutListPlaceholderPreviewItemBinding binding_previewItem4 = LayoutListPlaceholderPreviewItemBinding.bind(previewItem4);

      // This cast fails unless the root is a LinearLayoutCompat.
      return new LayoutListPlaceholderPreviewBinding((LinearLayoutCompat) rootView,
          binding_previewItem0, binding_previewItem1, binding_previewItem2, binding_previewItem3,
          binding_previewItem4);
    }
    // id holds the first preview item id that findChildViewById did not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
