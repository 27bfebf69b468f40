/*
 * Gives typed access to the video-player setting screen: two LinearLayout containers, each paired
 * with an ImageView, under a LinearLayout root. An instance gets its views only through bind,
 * which is called directly on an existing root or by inflate after it inflates the layout. Lookups
 * run container, image, container, image. The first one that returns null aborts the bind with a
 * NullPointerException carrying that id's name.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_video_player_activity_layout.xml; bind throws if one is absent.
 */
public final class ZySettingVideoPlayerActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container and image are looked up separately, so each must carry its own id in the layout;
   * finding one does not imply the other.
   */
  @NonNull
  public final LinearLayout zyVideoPlayerOnContainer;

  @NonNull
  public final ImageView zyVideoPlayerOn;

  @NonNull
  public final LinearLayout zyVideoPlayerOffContainer;

  @NonNull
  public final ImageView zyVideoPlayerOff;



  /**
   * Private; bind is the only caller and passes views it has already null-checked.
   */
  private ZySettingVideoPlayerActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout zyVideoPlayerOnContainer,
      @NonNull ImageView zyVideoPlayerOn,
      @NonNull LinearLayout zyVideoPlayerOffContainer,
      @NonNull ImageView zyVideoPlayerOff) {
    this.rootView = rootView;
    this.zyVideoPlayerOnContainer = zyVideoPlayerOnContainer;
    this.zyVideoPlayerOn = zyVideoPlayerOn;
    this.zyVideoPlayerOffContainer = zyVideoPlayerOffContainer;
    this.zyVideoPlayerOff = zyVideoPlayerOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingVideoPlayerActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingVideoPlayerActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflated root itself reaches bind.
    View root = inflater.inflate(R.layout.zy_setting_video_player_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingVideoPlayerActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control jumps past the return to the error lines with id naming the
    // failure.
    missingId: {
      id = R.id.zy_video_player_on_container;
      LinearLayout zyVideoPlayerOnContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyVideoPlayerOnContainer == null) {
        break missingId;
      }

      id = R.id.zy_video_player_on;
      ImageView zyVideoPlayerOn = ViewBindings.findChildViewById(rootView, id);
      if (zyVideoPlayerOn == null) {
        break missingId;
      }

      id = R.id.zy_video_player_off_container;
      LinearLayout zyVideoPlayerOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyVideoPlayerOffContainer == null) {
        break missingId;
      }

      id = R.id.zy_video_player_off;
      ImageView zyVideoPlayerOff = ViewBindings.findChildViewById(rootView, id);
      if (zyVideoPlayerOff == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is anything but a LinearLayout.
      return new ZySettingVideoPlayerActivityLayoutBinding((LinearLayout) rootView, zyVideoPlayerOnContainer, zyVideoPlayerOn, zyVideoPlayerOffContainer, zyVideoPlayerOff);
    }
    // Resource name of the first missing id, used to build the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
