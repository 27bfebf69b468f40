/*
 * Binds R.layout.zy_app_uninstall_activity. Its root LinearLayout serves as both the root and the
 * container field, and its RecyclerView is the one child looked up. inflate forwards to bind,
 * which throws a NullPointerException naming the id when the list is absent.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ZyAppUninstallActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; no id lookup is made for it.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView zyAppUninstallList;

  private ZyAppUninstallActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclerView zyAppUninstallList) {
    this.rootView = rootView;
    this.container = container;
    this.zyAppUninstallList = zyAppUninstallList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyAppUninstallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyAppUninstallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by the explicit addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.zy_app_uninstall_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyAppUninstallActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // A root of another type throws ClassCastException here, before the list lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.zy_app_uninstall_list;
      RecyclerView zyAppUninstallList = ViewBindings.findChildViewById(rootView, id);
      if (zyAppUninstallList == null) {
        break missingId;
      }

      return new ZyAppUninstallActivityBinding((LinearLayout) rootView, container,
          zyAppUninstallList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
