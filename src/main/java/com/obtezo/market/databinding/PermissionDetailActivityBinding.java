/*
 * Binds the permission_detail_activity layout, whose root is itself a RecyclerView. There are no
 * child lookups: bind only rejects a null view and casts the root, so rootView and
 * zyAppPermissionList are the same RecyclerView.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obtezo.appstore.R;

public final class PermissionDetailActivityBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView zyAppPermissionList;

  private PermissionDetailActivityBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView zyAppPermissionList) {
    this.rootView = rootView;
    this.zyAppPermissionList = zyAppPermissionList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; parent, if given, only supplies layout parameters until
    // addView attaches it.
    View root = inflater.inflate(R.layout.permission_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDetailActivityBinding bind(@NonNull View rootView) {
    // Raises NullPointerException with the message rootView. Apart from the cast below, this is
    // the only failure path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView fails here with ClassCastException.
    RecyclerView zyAppPermissionList = (RecyclerView) rootView;

    return new PermissionDetailActivityBinding((RecyclerView) rootView, zyAppPermissionList);
  }
}
