/*
 * Binds the install-manage layout, a frame-layout root with a frame child and a loading view.
 * Either inflate overload inflates the tree and passes it to bind, which checks each child by ID
 * in order and throws a NullPointerException naming the first one missing. The container field is
 * the root itself, cast before any lookup.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

public final class ActivityInstallManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout fl;

  @NonNull
  public final SearchLoadingLayout loadingView;

  private ActivityInstallManageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull FrameLayout fl,
      @NonNull SearchLoadingLayout loadingView) {
    this.rootView = rootView;
    this.container = container;
    this.fl = fl;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_install_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallManageBinding bind(@NonNull View rootView) {
    // On the first missing child the block is left and its resource name is reported.
    int id;
    missingId: {
      // Because this cast comes before any lookup, a root of another type throws
      // ClassCastException before any child is searched; container and getRoot() then refer to the
      // same view.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.fl;
      FrameLayout fl = ViewBindings.findChildViewById(rootView, id);
      if (fl == null) {
        break missingId;
      }

      id = R.id.loading_view;
      SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root is passed twice, as rootView and as
      // container.
      return new ActivityInstallManageBinding((FrameLayout) rootView, container, fl, loadingView);
    }
    // If loading_view is the missing child, id holds R.id.loading_view and the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
