/*
 * Holds typed references to the views of the item_app_detail_update_details layout. inflate builds
 * the view tree and passes its root to bind. bind looks up six required views by id, in
 * declaration order, and hands them, with the root cast to ConstraintLayout, to the private
 * constructor. All fields are final and assigned once, so a binding stays tied to the tree it was
 * built from. The first id that cannot be found stops the lookups, and bind throws an exception
 * naming it.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemAppDetailUpdateDetailsBinding implements ViewBinding {
  /**
   * Root of the layout, private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivUpdateExpandShrink;

  @NonNull
  public final LinearLayoutCompat llAppUpdateDetails;

  @NonNull
  public final AppCompatTextView tvAppRecentlyUpdateTime;

  @NonNull
  public final AppCompatTextView tvAppUpdateDetailsDesc;

  @NonNull
  public final AppCompatTextView tvIntroduceWord;

  @NonNull
  public final AppCompatTextView tvUpdate;

  /**
   * Private so only bind creates instances, after confirming that each view exists in the same
   * tree.
   */
  private ItemAppDetailUpdateDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivUpdateExpandShrink,
      @NonNull LinearLayoutCompat llAppUpdateDetails,
      @NonNull AppCompatTextView tvAppRecentlyUpdateTime,
      @NonNull AppCompatTextView tvAppUpdateDetailsDesc, @NonNull AppCompatTextView tvIntroduceWord,
      @NonNull AppCompatTextView tvUpdate) {
    this.rootView = rootView;
    this.ivUpdateExpandShrink = ivUpdateExpandShrink;
    this.llAppUpdateDetails = llAppUpdateDetails;
    this.tvAppRecentlyUpdateTime = tvAppRecentlyUpdateTime;
    this.tvAppUpdateDetailsDesc = tvAppUpdateDetailsDesc;
    this.tvIntroduceWord = tvIntroduceWord;
    this.tvUpdate = tvUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDetailUpdateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDetailUpdateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root instead of parent; passing
    // parent still supplies its layout params, and attaching, when requested, happens on the next
    // line with a non-null parent.
    View root = inflater.inflate(R.layout.item_app_detail_update_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDetailUpdateDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each search, so a break carries out the first id not found. For example, if
    // the first four views are found but tv_introduce_word is missing, the block exits with id
    // equal to R.id.tv_introduce_word, and tv_update is never searched.
    missingId: {
      id = R.id.iv_update_expand_shrink;
      AppCompatImageView ivUpdateExpandShrink = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateExpandShrink == null) {
        break missingId;
      }

      id = R.id.ll_app_update_details;
      LinearLayoutCompat llAppUpdateDetails = ViewBindings.findChildViewById(rootView, id);
      if (llAppUpdateDetails == null) {
        break missingId;
      }

      id = R.id.tv_app_recently_update_time;
      AppCompatTextView tvAppRecentlyUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAppRecentlyUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_app_update_details_desc;
      AppCompatTextView tvAppUpdateDetailsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAppUpdateDetailsDesc == null) {
        break missingId;
      }

      id = R.id.tv_introduce_word;
      AppCompatTextView tvIntroduceWord = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduceWord == null) {
        break missingId;
      }

      id = R.id.tv_update;
      AppCompatTextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ItemAppDetailUpdateDetailsBinding((ConstraintLayout) rootView,
          ivUpdateExpandShrink, llAppUpdateDetails, tvAppRecentlyUpdateTime,
          tvAppUpdateDetailsDesc, tvIntroduceWord, tvUpdate);
    }
    // getResourceName converts the int id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
