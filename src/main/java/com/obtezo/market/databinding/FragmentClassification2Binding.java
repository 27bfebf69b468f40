/*
 * Binds the fragment_classification_2 layout, a ConstraintLayout root with two RecyclerViews, a
 * RelativeLayout container, a SearchLoadingLayout and two included sub-layouts. The includes are
 * bound as LayoutClassificationNoDataBinding and LayoutTransparentNoNetBinding objects. bind
 * checks six ids in a fixed order. For each include it finds the include's root and passes it to
 * that binding's bind, storing the result instead of the raw view. The first missing id ends the
 * walk with a NullPointerException naming it, and both inflate methods lead into bind.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

public final class FragmentClassification2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutClassificationNoDataBinding layoutClassificationNoData;

  /**
   * Looked up under the id layout_no_net, though its binding class is
   * LayoutTransparentNoNetBinding; a rename of either must keep the pair in step.
   */
  @NonNull
  public final LayoutTransparentNoNetBinding layoutNoNet;

  @NonNull
  public final RecyclerView leftRecyclerView;

  @NonNull
  public final SearchLoadingLayout loadingLayout;

  @NonNull
  public final RecyclerView rightRecyclerView;

  @NonNull
  public final RelativeLayout rlRightContainer;

  private FragmentClassification2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutClassificationNoDataBinding layoutClassificationNoData,
      @NonNull LayoutTransparentNoNetBinding layoutNoNet,
      @NonNull RecyclerView leftRecyclerView, @NonNull SearchLoadingLayout loadingLayout,
      @NonNull RecyclerView rightRecyclerView, @NonNull RelativeLayout rlRightContainer) {
    this.rootView = rootView;
    this.layoutClassificationNoData = layoutClassificationNoData;
    this.layoutNoNet = layoutNoNet;
    this.leftRecyclerView = leftRecyclerView;
    this.loadingLayout = loadingLayout;
    this.rightRecyclerView = rightRecyclerView;
    this.rlRightContainer = rlRightContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClassification2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClassification2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params; attaching happens below, and only when
    // the flag is true and a parent exists.
    View root = inflater.inflate(R.layout.fragment_classification_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClassification2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The includes are checked first, so a missing layout_classification_no_data is reported
      // before any RecyclerView is looked up.
      id = R.id.layout_classification_no_data;
      View layoutClassificationNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutClassificationNoData == null) {
        break missingId;
      }
      // The located include root is wrapped at once in its own binding, and that object, not the
      // view, is passed to the constructor.
      LayoutClassificationNoDataBinding binlayoutClassificationNoData = LayoutClassificationNoDataBinding.bind(layoutClassificationNoData);

      id = R.id.layout_no_net;
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      LayoutTransparentNoNetBinding binlayoutNoNet = LayoutTransparentNoNetBinding.bind(layoutNoNet);

      // The id keeps its mixed case, left_recyclerView, and the lookup must match the layout's id
      // exactly.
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

      id = R.id.right_recyclerView;
      RecyclerView rightRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rightRecyclerView == null) {
        break missingId;
      }

      id = R.id.rl_right_container;
      RelativeLayout rlRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlRightContainer == null) {
        break missingId;
      }

      // The root is cast, not searched, because lookups start below it; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new FragmentClassification2Binding((ConstraintLayout) rootView,
          binlayoutClassificationNoData, binlayoutNoNet, leftRecyclerView, loadingLayout,
          rightRecyclerView, rlRightContainer);
    }
    // If rl_right_container is the only absent view, id still holds R.id.rl_right_container, so
    // the message ends in id/rl_right_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
