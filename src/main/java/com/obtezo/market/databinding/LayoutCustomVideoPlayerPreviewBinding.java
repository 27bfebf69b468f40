/*
 * Binds the views of the preview variant of the custom video player layout, which has a fullscreen
 * icon but no duration countdown. Inflating creates the view tree and hands its root to bind. Bind
 * resolves seven required children by ID, in order, and keeps them in final fields with the
 * ConstraintLayout root. Callers use the fields for the sound and fullscreen icons, loading
 * indicator, poster, start controls and surface container. If any child is missing, bind throws
 * instead of returning a binding.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jzvd.VideoLoadingLayout;

import com.obtezo.appstore.R;

public final class LayoutCustomVideoPlayerPreviewBinding implements ViewBinding {
  /**
   * Returned by getRoot. It holds exactly the view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivFullscreen;

  @NonNull
  public final AppCompatImageView ivSound;

  @NonNull
  public final VideoLoadingLayout loading;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final ImageView start;

  @NonNull
  public final LinearLayout startLayout;

  @NonNull
  public final FrameLayout surfaceContainer;

  /**
   * Kept private so that every instance passes through bind's null checks first.
   */
  private LayoutCustomVideoPlayerPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivFullscreen, @NonNull AppCompatImageView ivSound,
      @NonNull VideoLoadingLayout loading, @NonNull ImageView poster, @NonNull ImageView start,
      @NonNull LinearLayout startLayout, @NonNull FrameLayout surfaceContainer) {
    this.rootView = rootView;
    this.ivFullscreen = ivFullscreen;
    this.ivSound = ivSound;
    this.loading = loading;
    this.poster = poster;
    this.start = start;
    this.startLayout = startLayout;
    this.surfaceContainer = surfaceContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomVideoPlayerPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomVideoPlayerPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only to create layout params for the root. The root is added below
    // only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_custom_video_player_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomVideoPlayerPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means that a break leaves it naming the view that was missing.
    // Later lookups are skipped once one fails.
    missingId: {
      id = R.id.iv_fullscreen;
      AppCompatImageView ivFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreen == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      AppCompatImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.loading;
      VideoLoadingLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      // Unlike the other IDs here, this one is read from the R class of another package.
      id = com.bun.miitmdid.R.id.start;
      ImageView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.start_layout;
      LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.surface_container;
      FrameLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the view given to bind is not a ConstraintLayout.
      return new LayoutCustomVideoPlayerPreviewBinding((ConstraintLayout) rootView, ivFullscreen,
          ivSound, loading, poster, start, startLayout, surfaceContainer);
    }
    // Reached only by a break. getResourceName turns the numeric ID into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
