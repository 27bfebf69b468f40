/*
 * Gives typed access to the views of the more-data layout. inflate produces the view tree from the
 * layout resource and passes it to bind. bind finds six required children by id in a fixed order,
 * wraps the two sub-layouts in their own bindings and stores them in final fields. The private
 * constructor means every instance holds all six children, and getRoot() returns the top
 * ConstraintLayout.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.refresh.CommonRefreshHeader;

public final class ViewMoreDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutBottomButtonBinding clBottom;

  @NonNull
  public final LayoutNoNetBinding layoutNoNet;

  @NonNull
  public final SearchLoadingLayout loadingView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final CommonRefreshHeader zyCommonHeader;

  @NonNull
  public final SmartRefreshLayout zyRefreshLayout;

  private ViewMoreDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBottomButtonBinding clBottom, @NonNull LayoutNoNetBinding layoutNoNet,
      @NonNull SearchLoadingLayout loadingView, @NonNull RecyclerView rv,
      @NonNull CommonRefreshHeader zyCommonHeader, @NonNull SmartRefreshLayout zyRefreshLayout) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.layoutNoNet = layoutNoNet;
    this.loadingView = loadingView;
    this.rv = rv;
    this.zyCommonHeader = zyCommonHeader;
    this.zyRefreshLayout = zyRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false in the inflate call so the root, not the parent, is returned. The
    // given parent only supplies layout params, and passing true requires it to be non-null for
    // addView.
    View root = inflater.inflate(R.layout.view_more_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreDataBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is reassigned before every search, so after a break it names the child that was not
    // found.
    missingId: {
      id = R.id.cl_bottom;
      View clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }
      // Sub-layout bindings are made as soon as their view is found; if a later child is missing,
      // the exception discards them.
      LayoutBottomButtonBinding binding_clBottom = LayoutBottomButtonBinding.bind(clBottom);

      id = R.id.layout_no_net;
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      LayoutNoNetBinding binding_layoutNoNet = LayoutNoNetBinding.bind(layoutNoNet);

      id = R.id.loading_view;
      SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The order of lookups decides which id is reported when several are absent. With both the
      // header and the refresh layout missing, only the header's id appears in the message.
      id = R.id.zy_common_header;
      CommonRefreshHeader zyCommonHeader = ViewBindings.findChildViewById(rootView, id);
      if (zyCommonHeader == null) {
        break missingId;
      }

      id = R.id.zy_refresh_layout;
      SmartRefreshLayout zyRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (zyRefreshLayout == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException.
      return new ViewMoreDataBinding((ConstraintLayout) rootView, binding_clBottom,
          binding_layoutNoNet, loadingView, rv, zyCommonHeader, zyRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
