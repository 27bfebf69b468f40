/*
 * Binds the editor-recommend layout to typed fields: a relative-layout root, an app list, a
 * loading view, a refresh container and three included sub-layouts, each wrapped in its own
 * binding class. The inflate overloads build the tree and pass it to bind, which finds each child
 * by ID in order and returns a binding only when every one exists. For an included layout, bind
 * first finds the include's root view and then hands it to that layout's own bind. Callers
 * therefore reach the include's views through fields such as layoutNoData, not directly.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obtezo.appstore.R;

public final class ActivityEditorRecommendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutTransparentNoDataBinding layoutNoData;

  @NonNull
  public final LayoutTransparentNoNetBinding layoutNoNet;

  @NonNull
  public final RecyclerView rvAppList;

  @NonNull
  public final SearchLoadingLayout slLoading;

  @NonNull
  public final SmartRefreshLayout srlRefresh;

  @NonNull
  public final ZyAppDetailToolbarBinding zyAppDetailToolbar;

  private ActivityEditorRecommendBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutTransparentNoDataBinding layoutNoData,
      @NonNull LayoutTransparentNoNetBinding layoutNoNet, @NonNull RecyclerView rvAppList,
      @NonNull SearchLoadingLayout slLoading, @NonNull SmartRefreshLayout srlRefresh,
      @NonNull ZyAppDetailToolbarBinding zyAppDetailToolbar) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.layoutNoNet = layoutNoNet;
    this.rvAppList = rvAppList;
    this.slLoading = slLoading;
    this.srlRefresh = srlRefresh;
    this.zyAppDetailToolbar = zyAppDetailToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditorRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditorRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null because it is dereferenced for addView;
    // if it is false, attaching the returned root is left to the caller.
    View root = inflater.inflate(R.layout.activity_editor_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditorRecommendBinding bind(@NonNull View rootView) {
    // On the first missing child the block is left and its resource name is reported.
    int id;
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // The nested bind runs right after its include is found and before the later lookups; an
      // exception thrown from it escapes directly and does not pass through the missingId path
      // below.
      LayoutTransparentNoDataBinding binding_layoutNoData = LayoutTransparentNoDataBinding.bind(layoutNoData);

      id = R.id.layout_no_net;
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      LayoutTransparentNoNetBinding binding_layoutNoNet = LayoutTransparentNoNetBinding.bind(layoutNoNet);

      id = R.id.rv_app_list;
      RecyclerView rvAppList = ViewBindings.findChildViewById(rootView, id);
      if (rvAppList == null) {
        break missingId;
      }

      id = R.id.sl_loading;
      SearchLoadingLayout slLoading = ViewBindings.findChildViewById(rootView, id);
      if (slLoading == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar;
      View zyAppDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbar == null) {
        break missingId;
      }
      ZyAppDetailToolbarBinding binding_zyAppDetailToolbar = ZyAppDetailToolbarBinding.bind(zyAppDetailToolbar);

      // The constructor receives the nested binding objects, not the raw include views, and the
      // cast to RelativeLayout throws ClassCastException if the layout's root is of another type.
      return new ActivityEditorRecommendBinding((RelativeLayout) rootView, binding_layoutNoData,
          binding_layoutNoNet, rvAppList, slLoading, srlRefresh, binding_zyAppDetailToolbar);
    }
    // If rv_app_list is absent, id still holds that ID from its assignment, and getResourceName
    // turns it into text such as "<package>:id/rv_app_list" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
