/*
 * Binds the teenager-mode settings row and exposes a FrameLayout, a description TextView, a
 * CheckBox, an ImageView and a plain View through final fields. inflate inflates the layout and
 * then calls bind. bind resolves the five ids in order and throws a NullPointerException naming
 * the first id it cannot find. Nothing is stored beyond these references, so one instance stays
 * tied to the root it was built from.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_teenager_mode_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingTeenagerModeItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout clTeenagerMode;

  @NonNull
  public final TextView tvTeenagerModeDesc;

  @NonNull
  public final CheckBox cbTeenagerMode;

  @NonNull
  public final ImageView ivTeenagerMode;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup, and callers
   * get only View methods.
   */
  @NonNull
  public final View vTeenagerMode;

  private ZySettingTeenagerModeItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout clTeenagerMode,
      @NonNull TextView tvTeenagerModeDesc,
      @NonNull CheckBox cbTeenagerMode,
      @NonNull ImageView ivTeenagerMode,
      @NonNull View vTeenagerMode) {
    this.rootView = rootView;
    this.clTeenagerMode = clTeenagerMode;
    this.tvTeenagerModeDesc = tvTeenagerModeDesc;
    this.cbTeenagerMode = cbTeenagerMode;
    this.ivTeenagerMode = ivTeenagerMode;
    this.vTeenagerMode = vTeenagerMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingTeenagerModeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingTeenagerModeItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout's root. Attaching, when
    // asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.zy_setting_teenager_mode_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingTeenagerModeItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id left at the id that failed, so falling
    // out of the block always means a view is missing.
    missingId: {
      id = R.id.cl_teenager_mode;
      FrameLayout clTeenagerMode = ViewBindings.findChildViewById(rootView, id);
      if (clTeenagerMode == null) {
        break missingId;
      }

      id = R.id.tv_teenager_mode_desc;
      TextView tvTeenagerModeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTeenagerModeDesc == null) {
        break missingId;
      }

      id = R.id.cb_teenager_mode;
      // Because findChildViewById is generic, a view with this id that is not a CheckBox causes a
      // ClassCastException here rather than the missing-view error.
      CheckBox cbTeenagerMode = ViewBindings.findChildViewById(rootView, id);
      if (cbTeenagerMode == null) {
        break missingId;
      }

      id = R.id.iv_teenager_mode;
      ImageView ivTeenagerMode = ViewBindings.findChildViewById(rootView, id);
      if (ivTeenagerMode == null) {
        break missingId;
      }

      id = R.id.v_teenager_mode;
      View vTeenagerMode = ViewBindings.findChildViewById(rootView, id);
      if (vTeenagerMode == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ZySettingTeenagerModeItemLayoutBinding((LinearLayout) rootView, clTeenagerMode, tvTeenagerModeDesc, cbTeenagerMode, ivTeenagerMode, vTeenagerMode);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
