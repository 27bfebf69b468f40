/*
 * Binds the views of the full-screen video player layout, which adds playback controls, app
 * details and a download button to the basic player views. Inflating produces the view tree and
 * passes its root to bind. Bind checks seventeen child IDs in a fixed order, reuses the root
 * itself as the container, and stores all eighteen views with the root in final fields. Callers
 * then drive the seek bar, time labels, description texts and download button through these
 * fields. The first absent view aborts binding with an exception that names it.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jzvd.VideoLoadingLayout;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;

public final class LayoutCustomVideoPlayerFullScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar bottomSeekProgress;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ConstraintLayout clBtn;

  /**
   * Always the same object as rootView, because bind assigns it from the root instead of finding
   * it by ID.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView current;

  @NonNull
  public final AppCompatImageView ivFullscreen;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivSound;

  @NonNull
  public final LinearLayout layoutBottom;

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

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescBottom;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views it has
   * checked for null.
   */
  private LayoutCustomVideoPlayerFullScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar bottomSeekProgress, @NonNull DownLoadProgressButton btnDownload,
      @NonNull ConstraintLayout clBtn, @NonNull ConstraintLayout container,
      @NonNull TextView current, @NonNull AppCompatImageView ivFullscreen,
      @NonNull ImageView ivIcon, @NonNull AppCompatImageView ivSound,
      @NonNull LinearLayout layoutBottom, @NonNull VideoLoadingLayout loading,
      @NonNull ImageView poster, @NonNull ImageView start, @NonNull LinearLayout startLayout,
      @NonNull FrameLayout surfaceContainer, @NonNull TextView total, @NonNull TextView tvDesc,
      @NonNull TextView tvDescBottom, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.bottomSeekProgress = bottomSeekProgress;
    this.btnDownload = btnDownload;
    this.clBtn = clBtn;
    this.container = container;
    this.current = current;
    this.ivFullscreen = ivFullscreen;
    this.ivIcon = ivIcon;
    this.ivSound = ivSound;
    this.layoutBottom = layoutBottom;
    this.loading = loading;
    this.poster = poster;
    this.start = start;
    this.startLayout = startLayout;
    this.surfaceContainer = surfaceContainer;
    this.total = total;
    this.tvDesc = tvDesc;
    this.tvDescBottom = tvDescBottom;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomVideoPlayerFullScreenBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomVideoPlayerFullScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from that parent.
    // The add that follows runs only when attachToParent is true, and then parent must be non-null
    // or addView fails.
    View root = inflater.inflate(R.layout.layout_custom_video_player_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomVideoPlayerFullScreenBinding bind(@NonNull View rootView) {
    int id;
    // The ID is assigned before each lookup, so breaking out of this block leaves id set to the
    // first view that could not be found.
    missingId: {
      id = R.id.bottom_seek_progress;
      SeekBar bottomSeekProgress = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeekProgress == null) {
        break missingId;
      }

      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.cl_btn;
      ConstraintLayout clBtn = ViewBindings.findChildViewById(rootView, id);
      if (clBtn == null) {
        break missingId;
      }

      // The container is the root view itself. findChildViewById searches only below the root and
      // never matches the root, so the root is cast directly. No check runs here, and id keeps the
      // previous value.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.current;
      TextView current = ViewBindings.findChildViewById(rootView, id);
      if (current == null) {
        break missingId;
      }

      id = R.id.iv_fullscreen;
      AppCompatImageView ivFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreen == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      AppCompatImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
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

      // This ID is taken from the R class of a different package than the one the other IDs use.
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

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc_bottom;
      TextView tvDescBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvDescBottom == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field. Both casts require the view
      // given to bind to be a ConstraintLayout.
      return new LayoutCustomVideoPlayerFullScreenBinding((ConstraintLayout) rootView,
          bottomSeekProgress, btnDownload, clBtn, container, current, ivFullscreen, ivIcon,
          ivSound, layoutBottom, loading, poster, start, startLayout, surfaceContainer, total,
          tvDesc, tvDescBottom, tvName);
    }
    // Reached only through a break. The stored ID becomes its resource name in package:type/entry
    // form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
