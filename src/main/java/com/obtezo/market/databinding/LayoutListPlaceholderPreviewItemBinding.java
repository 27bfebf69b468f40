/*
 * Binds one preview placeholder card: a CardView root with a single child view under
 * R.id.v_item_placeholder. It can be built on its own through inflate. It can also be built
 * through bind when a parent binding passes in an included item view. bind returns the binding or
 * throws if that one child is absent.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutListPlaceholderPreviewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View vItemPlaceholder;

  private LayoutListPlaceholderPreviewItemBinding(@NonNull CardView rootView,
      @NonNull View vItemPlaceholder) {
    this.rootView = rootView;
    this.vItemPlaceholder = vItemPlaceholder;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlaceholderPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlaceholderPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the card itself, which the cast in bind requires.
    View root = inflater.inflate(R.layout.layout_list_placeholder_preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlaceholderPreviewItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.v_item_placeholder;
      // Searches only below the card, so the card itself cannot match this id.
      View vItemPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (vItemPlaceholder == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root passed in is not a CardView.
      return new LayoutListPlaceholderPreviewItemBinding((CardView) rootView, vItemPlaceholder);
    }
    // Only one id is checked, so the message can name only v_item_placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
