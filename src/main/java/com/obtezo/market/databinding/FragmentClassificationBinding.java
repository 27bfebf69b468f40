/*
 * Binds the views of the fragment_classification layout to typed fields so callers reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up eight children by id in a fixed order and wraps the two included sub-layouts in their
 * own binding classes. It then builds the immutable holder; the first absent id aborts with an
 * exception naming it. The finished object keeps the root for getRoot and exposes each child as a
 * final public field.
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

public final class FragmentClassificationBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding of the included no-data layout rather than its raw view, so that layout's
   * own children are reachable through it.
   */
  @NonNull
  public final LayoutClassificationNoDataBinding layoutClassificationNoData;

  /**
   * Binding of the included no-network layout, built from the child found under layout_no_net.
   */
  @NonNull
  public final LayoutTransparentNoNetBinding layoutNoNet;

  @NonNull
  public final RecyclerView leftRecyclerView;

  @NonNull
  public final SearchLoadingLayout loadingLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rightRecyclerView;

  @NonNull
  public final View vLeftLine;

  @NonNull
  public final View vTopLine;

  private FragmentClassificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutClassificationNoDataBinding layoutClassificationNoData,
      @NonNull LayoutTransparentNoNetBinding layoutNoNet, @NonNull RecyclerView leftRecyclerView,
      @NonNull SearchLoadingLayout loadingLayout, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rightRecyclerView, @NonNull View vLeftLine, @NonNull View vTopLine) {
    this.rootView = rootView;
    this.layoutClassificationNoData = layoutClassificationNoData;
    this.layoutNoNet = layoutNoNet;
    this.leftRecyclerView = leftRecyclerView;
    this.loadingLayout = loadingLayout;
    this.refreshLayout = refreshLayout;
    this.rightRecyclerView = rightRecyclerView;
    this.vLeftLine = vLeftLine;
    this.vTopLine = vTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClassificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // the parent; bind needs that root for its cast and lookups, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_classification, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the root is added as the
      // parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written, so when several views are missing the error names the first
   * one: with left_recyclerView and v_top_line both absent, it reports left_recyclerView and never
   * checks v_top_line.
   */
  @NonNull
  public static FragmentClassificationBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error below with its id.
    int id;
    missingId: {
      id = R.id.layout_classification_no_data;
      View layoutClassificationNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutClassificationNoData == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found, so any failure raised by its own bind
      // surfaces before the later ids are checked.
      LayoutClassificationNoDataBinding binding_layoutClassificationNoData = LayoutClassificationNoDataBinding.bind(layoutClassificationNoData);

      id = R.id.layout_no_net;
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      LayoutTransparentNoNetBinding binding_layoutNoNet = LayoutTransparentNoNetBinding.bind(layoutNoNet);

      id = R.id.left_recyclerView;
      RecyclerView leftRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (leftRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      SearchLoadingLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.right_recyclerView;
      RecyclerView rightRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rightRecyclerView == null) {
        break missingId;
      }

      id = R.id.v_left_line;
      View vLeftLine = ViewBindings.findChildViewById(rootView, id);
      if (vLeftLine == null) {
        break missingId;
      }

      id = R.id.v_top_line;
      View vTopLine = ViewBindings.findChildViewById(rootView, id);
      if (vTopLine == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; throws ClassCastException if the layout's
      // top element is not a ConstraintLayout.
      return new FragmentClassificationBinding((ConstraintLayout) rootView,
          binding_layoutClassificationNoData, binding_layoutNoNet, leftRecyclerView, loadingLayout,
          refreshLayout, rightRecyclerView, vLeftLine, vTopLine);
    }
    // id still holds the value whose lookup broke out of the block, so the message names exactly
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
