/*
 * Gives typed access to zy_hot_web_layout: a container frame, a WebView, a nested error layout and
 * a ProgressBar. inflate creates the tree and always ends in bind. bind resolves the children in
 * order and wraps the error view in a LayoutNoNetBinding before the progress bar is checked. The
 * first absent child aborts with a NullPointerException naming its resource.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_hot_web_layout.xml; bind throws if one is absent.
 */
public final class ZyHotWebLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final WebView zyWebview;

  /**
   * A nested binding, so the error layout's own views are reached through this field instead of
   * being looked up again.
   */
  @NonNull
  public final LayoutNoNetBinding zyErrorLayout;

  @NonNull
  public final ProgressBar zyCommAssLoading;

  private ZyHotWebLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container,
      @NonNull WebView zyWebview,
      @NonNull LayoutNoNetBinding zyErrorLayout,
      @NonNull ProgressBar zyCommAssLoading) {
    this.rootView = rootView;
    this.container = container;
    this.zyWebview = zyWebview;
    this.zyErrorLayout = zyErrorLayout;
    this.zyCommAssLoading = zyCommAssLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyHotWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyHotWebLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done by addView after inflation, so parent supplies layout params even when
    // the root stays detached.
    View root = inflater.inflate(R.layout.zy_hot_web_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyHotWebLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.zy_webview;
      WebView zyWebview = ViewBindings.findChildViewById(rootView, id);
      if (zyWebview == null) {
        break missingId;
      }

      // The error view is wrapped before zy_comm_ass_loading is checked. A failure inside
      // LayoutNoNetBinding.bind therefore shows up first, even if the progress bar is also absent.
      id = R.id.zy_error_layout;
      View zyErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (zyErrorLayout == null) {
        break missingId;
      }
      LayoutNoNetBinding binding_zyErrorLayout = LayoutNoNetBinding.bind(zyErrorLayout);

      id = R.id.zy_comm_ass_loading;
      ProgressBar zyCommAssLoading = ViewBindings.findChildViewById(rootView, id);
      if (zyCommAssLoading == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Arguments follow the constructor's positional order.
      return new ZyHotWebLayoutBinding((FrameLayout) rootView, container, zyWebview, binding_zyErrorLayout, zyCommAssLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
