/*
 * Wraps the item_sort_left layout, whose root is itself the single TextView, so getRoot and
 * sortLeftTitle return the same view; inflate inflates it, and bind only checks and casts the
 * root.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obtezo.appstore.R;

public final class ItemSortLeftBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sortLeftTitle;

  private ItemSortLeftBinding(@NonNull TextView rootView, @NonNull TextView sortLeftTitle) {
    this.rootView = rootView;
    this.sortLeftTitle = sortLeftTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSortLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSortLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sort_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSortLeftBinding bind(@NonNull View rootView) {
    // The only check here: there are no children to look up, so a null root is the sole failure
    // reported, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast needs a TextView root; any other view type throws ClassCastException.
    TextView sortLeftTitle = (TextView) rootView;

    return new ItemSortLeftBinding((TextView) rootView, sortLeftTitle);
  }
}
