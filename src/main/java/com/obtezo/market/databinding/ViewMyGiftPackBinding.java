/*
 * Gives typed access to the my gift pack layout. inflate builds the view tree from the layout
 * resource and hands it to bind. bind finds six required children by id in a fixed order, wraps
 * the three sub-layouts in their own bindings and keeps all of them in final fields. The private
 * constructor leaves bind as the only way to build an instance, so each one holds every child, and
 * getRoot() returns the top ConstraintLayout.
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

public final class ViewMyGiftPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutBottomButtonBinding clBottom;

  @NonNull
  public final LayoutNoDataBinding clNoData;

  @NonNull
  public final LayoutNoNetBinding layoutNoNet;

  @NonNull
  public final SearchLoadingLayout loadingView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SmartRefreshLayout srl;

  private ViewMyGiftPackBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBottomButtonBinding clBottom, @NonNull LayoutNoDataBinding clNoData,
      @NonNull LayoutNoNetBinding layoutNoNet, @NonNull SearchLoadingLayout loadingView,
      @NonNull RecyclerView rv, @NonNull SmartRefreshLayout srl) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clNoData = clNoData;
    this.layoutNoNet = layoutNoNet;
    this.loadingView = loadingView;
    this.rv = rv;
    this.srl = srl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyGiftPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyGiftPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching so the returned view is the layout's own root. A non-null parent
    // supplies layout params, and attaching afterwards requires that parent to be non-null.
    View root = inflater.inflate(R.layout.view_my_gift_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyGiftPackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each step assigns id before searching, so a break leaves id naming the child that was not
    // found and skips all later lookups.
    missingId: {
      id = R.id.cl_bottom;
      View clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }
      LayoutBottomButtonBinding binding_clBottom = LayoutBottomButtonBinding.bind(clBottom);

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
      // The generic lookup needs no written cast; a view of another class under this id throws
      // ClassCastException on assignment.
      SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.srl;
      SmartRefreshLayout srl = ViewBindings.findChildViewById(rootView, id);
      if (srl == null) {
        break missingId;
      }

      return new ViewMyGiftPackBinding((ConstraintLayout) rootView, binding_clBottom,
          binding_clNoData, binding_layoutNoNet, loadingView, rv, srl);
    }
    // Example: with every child present except the one under srl, id holds the srl id, and the
    // message ends with its resource name, of the form package:id/srl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
