/*
 * Binds the full-screen video layout: a constraint-layout root, a toolbar container, a back
 * button, a loading view and a custom video player. The inflate overloads inflate the layout and
 * pass it to bind, which resolves each child by ID and builds the binding only if all are found.
 * The container field is not looked up by ID; it is the root itself, so container and getRoot()
 * return the same view.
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

import cn.jzvd.VideoLoadingLayout;

import com.obtezo.appstore.R;
import com.obtezo.market.view.player.CustomFullScreenVideoPlayer;

public final class ActivityFullScreenVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final VideoLoadingLayout loadingView;

  @NonNull
  public final CustomFullScreenVideoPlayer player;

  private ActivityFullScreenVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clToolbar, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView ivBack, @NonNull VideoLoadingLayout loadingView,
      @NonNull CustomFullScreenVideoPlayer player) {
    this.rootView = rootView;
    this.clToolbar = clToolbar;
    this.container = container;
    this.ivBack = ivBack;
    this.loadingView = loadingView;
    this.player = player;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since it is dereferenced for addView.
    View root = inflater.inflate(R.layout.activity_full_screen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding bind(@NonNull View rootView) {
    // On the first missing child the block is left and its resource name is reported.
    int id;
    missingId: {
      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }

      // The root is cast here, after only cl_toolbar has been checked, so a root that is not a
      // ConstraintLayout throws ClassCastException before iv_back, loading_view and player are
      // looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.loading_view;
      VideoLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.player;
      CustomFullScreenVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      return new ActivityFullScreenVideoBinding((ConstraintLayout) rootView, clToolbar, container,
          ivBack, loadingView, player);
    }
    // If player is the missing child, id holds R.id.player and the thrown message ends with its
    // resource name, such as "<package>:id/player".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
