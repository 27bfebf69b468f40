/*
 * Binds the fragment_classification_new layout's views to typed fields: an included no-network
 * layout wrapped in its own binding, a RecyclerView and a loading view. Both inflate overloads
 * finish in bind, which finds each child by id in turn. bind throws naming the first absent id, so
 * any instance it returns has every field set.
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
import com.obtezo.appstore.R;

public final class FragmentClassificationNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutTransparentNoNetBinding layoutNoNet;

  @NonNull
  public final RecyclerView rvCateMain;

  @NonNull
  public final SearchLoadingLayout slLoading;

  private FragmentClassificationNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTransparentNoNetBinding layoutNoNet, @NonNull RecyclerView rvCateMain,
      @NonNull SearchLoadingLayout slLoading) {
    this.rootView = rootView;
    this.layoutNoNet = layoutNoNet;
    this.rvCateMain = rvCateMain;
    this.slLoading = slLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClassificationNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClassificationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout's own root, not the parent,
    // which bind then casts.
    View root = inflater.inflate(R.layout.fragment_classification_new, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks layout_no_net, rv_cate_main, then sl_loading; if the first and last are both absent,
   * the exception names layout_no_net because the search stops at the first failure.
   */
  @NonNull
  public static FragmentClassificationNewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error below with its id.
    int id;
    missingId: {
      id = R.id.layout_no_net;
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups, so an error it raises comes
      // ahead of any missing-id error for rv_cate_main or sl_loading.
      LayoutTransparentNoNetBinding binding_layoutNoNet = LayoutTransparentNoNetBinding.bind(layoutNoNet);

      id = R.id.rv_cate_main;
      RecyclerView rvCateMain = ViewBindings.findChildViewById(rootView, id);
      if (rvCateMain == null) {
        break missingId;
      }

      id = R.id.sl_loading;
      SearchLoadingLayout slLoading = ViewBindings.findChildViewById(rootView, id);
      if (slLoading == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new FragmentClassificationNewBinding((ConstraintLayout) rootView,
          binding_layoutNoNet, rvCateMain, slLoading);
    }
    // Converts the numeric id of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
