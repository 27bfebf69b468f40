/*
 * Wraps the install management layout, whose root is itself a RecyclerView, so no child lookup is
 * needed: bind only checks for null and casts the root.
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

public final class ViewInstallManageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object that getRoot() returns; both fields are set from the single cast root.
   */
  @NonNull
  public final RecyclerView rv;

  private ViewInstallManageBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInstallManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInstallManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflated root is returned. The parent, when
    // given, only supplies layout params, and attaching with a null parent would fail in addView.
    View root = inflater.inflate(R.layout.view_install_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInstallManageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rv = (RecyclerView) rootView;

    return new ViewInstallManageBinding((RecyclerView) rootView, rv);
  }
}
