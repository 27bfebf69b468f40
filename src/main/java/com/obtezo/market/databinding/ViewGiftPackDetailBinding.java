/*
 * Gives typed access to the views of the gift pack detail layout. inflate turns the layout
 * resource into a view tree and passes it to bind. bind looks up each required child by id, wraps
 * four of them in their own binding classes and stores everything in final fields. The constructor
 * is private and bind throws on the first absent child, so every instance holds all seven
 * children, and getRoot() returns the top ConstraintLayout.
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

public final class ViewGiftPackDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemSingleLineGiftpackBinding clAppDetail;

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

  private ViewGiftPackDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSingleLineGiftpackBinding clAppDetail, @NonNull LayoutBottomButtonBinding clBottom,
      @NonNull LayoutNoDataBinding clNoData, @NonNull LayoutNoNetBinding layoutNoNet,
      @NonNull SearchLoadingLayout loadingView, @NonNull RecyclerView rv,
      @NonNull SmartRefreshLayout srl) {
    this.rootView = rootView;
    this.clAppDetail = clAppDetail;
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
  public static ViewGiftPackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGiftPackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so a non-null parent only supplies layout params and the
    // returned view is the layout's root, not the parent. Attaching happens separately, and
    // attachToParent true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.view_gift_pack_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGiftPackDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is assigned before each search, so after a break it still names the view that was not
    // found, and no later child is searched.
    missingId: {
      id = R.id.cl_app_detail;
      View clAppDetail = ViewBindings.findChildViewById(rootView, id);
      if (clAppDetail == null) {
        break missingId;
      }
      ItemSingleLineGiftpackBinding binding_clAppDetail = ItemSingleLineGiftpackBinding.bind(clAppDetail);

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
      // findChildViewById is generic, so no cast is written here; a view of another class under
      // this id throws ClassCastException on this assignment.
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

      // Casts the root unchecked; a root that is not a ConstraintLayout throws ClassCastException.
      return new ViewGiftPackDetailBinding((ConstraintLayout) rootView, binding_clAppDetail,
          binding_clBottom, binding_clNoData, binding_layoutNoNet, loadingView, rv, srl);
    }
    // Example: with cl_app_detail present and cl_bottom absent, id holds the cl_bottom id, and the
    // message ends with its full resource name, of the form package:id/cl_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
