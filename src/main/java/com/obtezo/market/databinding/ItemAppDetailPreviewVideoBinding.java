/*
 * Wraps the item_app_detail_preview_video layout: a CardView root containing a
 * ShapeConstraintLayout and a CustomPreviewVideoPlayer, both from the app's own view packages.
 * inflate builds the tree and passes its root to bind. bind finds container_player first and
 * player second, then constructs the binding from the root and both views. The first of the two
 * that is missing ends the lookup and is named in the thrown exception.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.player.CustomPreviewVideoPlayer;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class ItemAppDetailPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ShapeConstraintLayout containerPlayer;

  @NonNull
  public final CustomPreviewVideoPlayer player;

  private ItemAppDetailPreviewVideoBinding(@NonNull CardView rootView,
      @NonNull ShapeConstraintLayout containerPlayer,
      @NonNull CustomPreviewVideoPlayer player) {
    this.rootView = rootView;
    this.containerPlayer = containerPlayer;
    this.player = player;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDetailPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDetailPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout's root rather than parent; when
    // attachToParent is true the root is added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_app_detail_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDetailPreviewVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If container_player is found but player is not, id holds R.id.player when the block is left,
    // so that name appears in the message.
    missingId: {
      id = R.id.container_player;
      ShapeConstraintLayout containerPlayer = ViewBindings.findChildViewById(rootView, id);
      if (containerPlayer == null) {
        break missingId;
      }

      id = R.id.player;
      CustomPreviewVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The root must be a CardView, otherwise this cast throws ClassCastException.
      return new ItemAppDetailPreviewVideoBinding((CardView) rootView, containerPlayer, player);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
