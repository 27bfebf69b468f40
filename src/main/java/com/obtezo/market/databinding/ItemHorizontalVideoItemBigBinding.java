/*
 * Binds an inflated item_horizontal_video_item_big layout to typed fields for a shape container,
 * an image, a video player and an included single-line layout. The included layout is not stored
 * as a plain view. It is wrapped in its own ItemSingleLineHorizontalvideoBinding, built from the
 * child found under layout_single_line. inflate always ends in bind, which collects the views in
 * order and builds the object only once all four are present. When one is missing, it throws with
 * that id's name.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.player.CustomVideoPlayer;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class ItemHorizontalVideoItemBigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout clLayout;

  @NonNull
  public final AppCompatImageView ivImage;

  /**
   * A nested binding rather than a view; its own fields reach the included layout's children.
   */
  @NonNull
  public final ItemSingleLineHorizontalvideoBinding layoutSingleLine;

  @NonNull
  public final CustomVideoPlayer player;

  private ItemHorizontalVideoItemBigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout clLayout, @NonNull AppCompatImageView ivImage,
      @NonNull ItemSingleLineHorizontalvideoBinding layoutSingleLine,
      @NonNull CustomVideoPlayer player) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.ivImage = ivImage;
    this.layoutSingleLine = layoutSingleLine;
    this.player = player;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalVideoItemBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalVideoItemBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent for layout parameters, but is attached only by the
    // explicit addView when requested.
    View root = inflater.inflate(R.layout.item_horizontal_video_item_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalVideoItemBigBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.cl_layout;
      // The found view is cast to ShapeConstraintLayout on assignment, so a view of another type
      // under cl_layout throws ClassCastException.
      ShapeConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.layout_single_line;
      // Found as a plain View, since its concrete type is left to the nested binding.
      View layoutSingleLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLine == null) {
        break missingId;
      }
      // The nested binding is built before player is looked up, so it already exists when the
      // player turns out to be missing and an exception is thrown.
      ItemSingleLineHorizontalvideoBinding binding_layoutSingleLine = ItemSingleLineHorizontalvideoBinding.bind(layoutSingleLine);

      id = R.id.player;
      CustomVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after every lookup
      // succeeded.
      return new ItemHorizontalVideoItemBigBinding((ConstraintLayout) rootView, clLayout, ivImage,
          binding_layoutSingleLine, player);
    }
    // id holds the last id tried, such as player if only the video player is absent, and the
    // message names it in package:id/player form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
