/*
 * Holds three option rows, on, wifi and off, each a LinearLayout container with an ImageView
 * inside. A caller inflates the layout through inflate(), which always finishes in bind(), or
 * binds an existing root directly. bind() fetches the six views in the order on, wifi, off, each
 * container before its image. It stops with an exception at the first one absent, so a returned
 * instance never has a null field.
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
 * Holds the views of zy_setting_auto_update_activity_layout.xml; bind throws if one is absent.
 */
public final class ZySettingAutoUpdateActivityLayoutBinding implements ViewBinding {
  /**
   * The same object getRoot() returns; bind() accepts the layout's root only if it is a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout zyAutoUpdateOnContainer;

  @NonNull
  public final ImageView zyAutoUpdateOn;

  @NonNull
  public final LinearLayout zyAutoUpdateWifiContainer;

  @NonNull
  public final ImageView zyAutoUpdateWifi;

  @NonNull
  public final LinearLayout zyAutoUpdateOffContainer;

  @NonNull
  public final ImageView zyAutoUpdateOff;

  /**
   * Private, so a binding can only be made by bind() once all six views are found.
   */
  private ZySettingAutoUpdateActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout zyAutoUpdateOnContainer,
      @NonNull ImageView zyAutoUpdateOn,
      @NonNull LinearLayout zyAutoUpdateWifiContainer,
      @NonNull ImageView zyAutoUpdateWifi,
      @NonNull LinearLayout zyAutoUpdateOffContainer,
      @NonNull ImageView zyAutoUpdateOff) {
    this.rootView = rootView;
    this.zyAutoUpdateOnContainer = zyAutoUpdateOnContainer;
    this.zyAutoUpdateOn = zyAutoUpdateOn;
    this.zyAutoUpdateWifiContainer = zyAutoUpdateWifiContainer;
    this.zyAutoUpdateWifi = zyAutoUpdateWifi;
    this.zyAutoUpdateOffContainer = zyAutoUpdateOffContainer;
    this.zyAutoUpdateOff = zyAutoUpdateOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for no parent and no attach, so LayoutInflater ignores the root's layout_ attributes
   * until whoever adds the view supplies params.
   */
  @NonNull
  public static ZySettingAutoUpdateActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingAutoUpdateActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so that bind() receives the layout's own root rather than
    // parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.zy_setting_auto_update_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingAutoUpdateActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. With zy_auto_update_wifi_container missing, both on views
    // pass, id holds the wifi container's id, and the throw below reports it.
    missingId: {
      id = R.id.zy_auto_update_on_container;
      LinearLayout zyAutoUpdateOnContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyAutoUpdateOnContainer == null) {
        break missingId;
      }

      id = R.id.zy_auto_update_on;
      ImageView zyAutoUpdateOn = ViewBindings.findChildViewById(rootView, id);
      if (zyAutoUpdateOn == null) {
        break missingId;
      }

      id = R.id.zy_auto_update_wifi_container;
      LinearLayout zyAutoUpdateWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyAutoUpdateWifiContainer == null) {
        break missingId;
      }

      id = R.id.zy_auto_update_wifi;
      ImageView zyAutoUpdateWifi = ViewBindings.findChildViewById(rootView, id);
      if (zyAutoUpdateWifi == null) {
        break missingId;
      }

      id = R.id.zy_auto_update_off_container;
      LinearLayout zyAutoUpdateOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyAutoUpdateOffContainer == null) {
        break missingId;
      }

      id = R.id.zy_auto_update_off;
      ImageView zyAutoUpdateOff = ViewBindings.findChildViewById(rootView, id);
      if (zyAutoUpdateOff == null) {
        break missingId;
      }

      return new ZySettingAutoUpdateActivityLayoutBinding((LinearLayout) rootView, zyAutoUpdateOnContainer, zyAutoUpdateOn, zyAutoUpdateWifiContainer, zyAutoUpdateWifi, zyAutoUpdateOffContainer, zyAutoUpdateOff);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
