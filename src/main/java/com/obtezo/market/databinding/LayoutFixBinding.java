/*
 * Binds a ConstraintLayout that holds an included title section and a RecyclerView. The included
 * section gets its own LayoutTitleMoreBinding, built from the view found under
 * R.id.layout_title_more. The inflate overloads create the tree and delegate to bind, which either
 * returns a binding with both parts or throws naming the first id it could not find.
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

public final class LayoutFixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutTitleMoreBinding layoutTitleMore;

  @NonNull
  public final RecyclerView rv;

  private LayoutFixBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTitleMoreBinding layoutTitleMore, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.layoutTitleMore = layoutTitleMore;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns this layout's own root, and the parent is used only for
    // layout parameters; attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFixBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.layout_title_more;
      View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleMore == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so any exception thrown by
      // LayoutTitleMoreBinding.bind reaches the caller before R.id.rv is searched.
      LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type fails this cast.
      return new LayoutFixBinding((ConstraintLayout) rootView, binding_layoutTitleMore, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
