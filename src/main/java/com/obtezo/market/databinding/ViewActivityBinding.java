/*
 * Binds the view_activity layout: a RelativeLayout root holding a bounce scroll view, a top image,
 * a loading layout, a card container, a RecyclerView and an included no-network section. inflate
 * creates the view and hands it to bind. bind looks up the six children in declaration order and
 * throws NullPointerException naming the first missing id. The included section is exposed as a
 * nested LayoutNoNetBinding, so its own views are reached through layoutNoNet rather than
 * directly.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;
import com.obtezo.market.view.cutsom.BounceNestedScrollView;

public final class ViewActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BounceNestedScrollView bnsLayout;

  @NonNull
  public final ImageView ivTopBg;

  /**
   * Holds a binding object rather than a view; its root is the view found under
   * R.id.layout_no_net.
   */
  @NonNull
  public final LayoutNoNetBinding layoutNoNet;

  @NonNull
  public final SearchLoadingLayout loadingView;

  @NonNull
  public final RelativeLayout rlCard;

  @NonNull
  public final RecyclerView rv;

  private ViewActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull BounceNestedScrollView bnsLayout, @NonNull ImageView ivTopBg,
      @NonNull LayoutNoNetBinding layoutNoNet, @NonNull SearchLoadingLayout loadingView,
      @NonNull RelativeLayout rlCard, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.bnsLayout = bnsLayout;
    this.ivTopBg = ivTopBg;
    this.layoutNoNet = layoutNoNet;
    this.loadingView = loadingView;
    this.rlCard = rlCard;
    this.rv = rv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView below attaches only when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bns_layout;
      BounceNestedScrollView bnsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bnsLayout == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.layout_no_net;
      // Looked up as a plain View and passed to LayoutNoNetBinding.bind, which produces the nested
      // binding.
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      // Any exception thrown by LayoutNoNetBinding.bind propagates from here, before loading_view,
      // rl_card and rv are checked.
      LayoutNoNetBinding binding_layoutNoNet = LayoutNoNetBinding.bind(layoutNoNet);

      id = R.id.loading_view;
      SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rl_card;
      RelativeLayout rlCard = ViewBindings.findChildViewById(rootView, id);
      if (rlCard == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The RelativeLayout cast happens last and throws ClassCastException for another root type.
      return new ViewActivityBinding((RelativeLayout) rootView, bnsLayout, ivTopBg,
          binding_layoutNoNet, loadingView, rlCard, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
