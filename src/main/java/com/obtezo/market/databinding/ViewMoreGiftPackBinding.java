/*
 * Gives typed access to the more gift pack layout, whose root is itself a SmartRefreshLayout.
 * inflate builds the tree from the layout resource, and bind finds four children by id, wrapping
 * the two sub-layouts in their own bindings. The refresh layout is not searched but taken from the
 * root. Any missing child stops bind with an exception naming its id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obtezo.appstore.R;

public final class ViewMoreGiftPackBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final LayoutNoDataBinding clNoData;

  @NonNull
  public final LayoutNoNetBinding layoutNoNet;

  @NonNull
  public final SearchLoadingLayout loadingView;

  @NonNull
  public final RecyclerView rv;

  /**
   * Same object that getRoot() returns, since bind sets both from the one root view.
   */
  @NonNull
  public final SmartRefreshLayout srl;

  private ViewMoreGiftPackBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull LayoutNoDataBinding clNoData, @NonNull LayoutNoNetBinding layoutNoNet,
      @NonNull SearchLoadingLayout loadingView, @NonNull RecyclerView rv,
      @NonNull SmartRefreshLayout srl) {
    this.rootView = rootView;
    this.clNoData = clNoData;
    this.layoutNoNet = layoutNoNet;
    this.loadingView = loadingView;
    this.rv = rv;
    this.srl = srl;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreGiftPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreGiftPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflated root is returned. A non-null parent only
    // supplies layout params, and attaching is done afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_more_gift_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreGiftPackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is updated before each lookup so that, after a break, it holds the id of the child that
    // was not found.
    missingId: {
      id = R.id.cl_no_data;
      View clNoData = ViewBindings.findChildViewById(rootView, id);
      if (clNoData == null) {
        break missingId;
      }
      LayoutNoDataBinding binding_clNoData = LayoutNoDataBinding.bind(clNoData);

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

      // No lookup here: the root itself is the refresh layout, so a root of another type throws
      // ClassCastException before the object is built.
      SmartRefreshLayout srl = (SmartRefreshLayout) rootView;

      return new ViewMoreGiftPackBinding((SmartRefreshLayout) rootView, binding_clNoData,
          binding_layoutNoNet, loadingView, rv, srl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
