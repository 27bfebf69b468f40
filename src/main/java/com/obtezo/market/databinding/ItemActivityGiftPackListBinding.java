/*
 * Binds the item_activity_gift_pack_list layout to typed fields: the root as clRoot, a
 * RecyclerView and a title. The inflate overloads inflate the layout and pass the root to bind,
 * which casts the root first and then looks up the two children by id. A missing child raises an
 * exception naming its id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemActivityGiftPackListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root, so clRoot and getRoot refer to one view.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final RecyclerView rvPackList;

  @NonNull
  public final TextView tvTitle;

  private ItemActivityGiftPackListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull RecyclerView rvPackList,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.rvPackList = rvPackList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityGiftPackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityGiftPackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the returned view is the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_activity_gift_pack_list, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityGiftPackListBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error below with its id.
    int id;
    missingId: {
      // The root is taken by cast rather than by id lookup because findChildViewById searches only
      // below the given view; since the cast runs first, a root that is not a ConstraintLayout
      // fails with ClassCastException before any missing-id check.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // If both rv_pack_list and tv_title are absent, the error names rv_pack_list, the first one
      // checked.
      id = R.id.rv_pack_list;
      RecyclerView rvPackList = ViewBindings.findChildViewById(rootView, id);
      if (rvPackList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, giving the same object as clRoot.
      return new ItemActivityGiftPackListBinding((ConstraintLayout) rootView, clRoot, rvPackList,
          tvTitle);
    }
    // Turns the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
