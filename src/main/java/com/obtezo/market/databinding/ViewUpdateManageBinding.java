/*
 * Gives typed access to the update management layout. inflate builds the tree from the layout
 * resource, and bind finds the two required children by id, wrapping the child under ll_update_all
 * in a LayoutBottomButtonBinding, then stores them with the ConstraintLayout root.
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

import com.obtezo.appstore.R;

public final class ViewUpdateManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutBottomButtonBinding llUpdateAll;

  @NonNull
  public final RecyclerView rv;

  private ViewUpdateManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBottomButtonBinding llUpdateAll, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.llUpdateAll = llUpdateAll;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUpdateManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUpdateManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value. A non-null parent still supplies layout
    // params, and attaching afterwards requires that parent to be non-null.
    View root = inflater.inflate(R.layout.view_update_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpdateManageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is set before each search, so after a break it names the missing child; with
    // ll_update_all absent, the RecyclerView is never searched.
    missingId: {
      id = R.id.ll_update_all;
      View llUpdateAll = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateAll == null) {
        break missingId;
      }
      LayoutBottomButtonBinding binding_llUpdateAll = LayoutBottomButtonBinding.bind(llUpdateAll);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout top element; any other type throws
      // ClassCastException.
      return new ViewUpdateManageBinding((ConstraintLayout) rootView, binding_llUpdateAll, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
