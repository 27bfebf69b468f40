/*
 * Binds two mode options, full and basic, each a LinearLayout container holding an ImageView, plus
 * a TextView for the full option only. inflate() inflates the layout and passes its root to
 * bind(), and bind() also accepts a root inflated elsewhere. Lookups run in a fixed order and the
 * first missing view aborts the whole bind with an exception, so an instance always holds all five
 * views.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_app_mode_activity_layout.xml; bind throws if one is absent.
 */
public final class ZySettingAppModeActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout zyFullModeContainer;

  @NonNull
  public final ImageView zyFullMode;

  @NonNull
  public final TextView zyFullModeContent;

  @NonNull
  public final LinearLayout zyBasicModeContainer;

  @NonNull
  public final ImageView zyBasicMode;

  /**
   * Private: the only caller is bind(), and it calls only after every argument has been checked
   * for null.
   */
  private ZySettingAppModeActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout zyFullModeContainer,
      @NonNull ImageView zyFullMode,
      @NonNull TextView zyFullModeContent,
      @NonNull LinearLayout zyBasicModeContainer,
      @NonNull ImageView zyBasicMode) {
    this.rootView = rootView;
    this.zyFullModeContainer = zyFullModeContainer;
    this.zyFullMode = zyFullMode;
    this.zyFullModeContent = zyFullModeContent;
    this.zyBasicModeContainer = zyBasicModeContainer;
    this.zyBasicMode = zyBasicMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingAppModeActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingAppModeActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added below only if asked. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.zy_setting_app_mode_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingAppModeActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each break carries the current id out of the block. For example, if zy_full_mode_content is
    // missing, the two full-mode lookups before it have succeeded and the message names
    // zy_full_mode_content.
    missingId: {
      id = R.id.zy_full_mode_container;
      LinearLayout zyFullModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyFullModeContainer == null) {
        break missingId;
      }

      id = R.id.zy_full_mode;
      ImageView zyFullMode = ViewBindings.findChildViewById(rootView, id);
      if (zyFullMode == null) {
        break missingId;
      }

      id = R.id.zy_full_mode_content;
      TextView zyFullModeContent = ViewBindings.findChildViewById(rootView, id);
      if (zyFullModeContent == null) {
        break missingId;
      }

      id = R.id.zy_basic_mode_container;
      LinearLayout zyBasicModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyBasicModeContainer == null) {
        break missingId;
      }

      id = R.id.zy_basic_mode;
      ImageView zyBasicMode = ViewBindings.findChildViewById(rootView, id);
      if (zyBasicMode == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ZySettingAppModeActivityLayoutBinding((LinearLayout) rootView, zyFullModeContainer, zyFullMode, zyFullModeContent, zyBasicModeContainer, zyBasicMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
