/*
 * Binds the WLAN auto-update settings row and exposes its CheckBox switch and LinearLayout root.
 * Construction always goes through bind, either directly or via inflate. bind resolves the single
 * id and throws a NullPointerException naming it when it is absent, so a returned binding never
 * holds a null view.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_wlan_auto_update_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingWlanAutoUpdateItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as CheckBox; a view with this id of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final CheckBox zySettingAutoSelfUpdateSwitch;

  private ZySettingWlanAutoUpdateItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox zySettingAutoSelfUpdateSwitch) {
    this.rootView = rootView;
    this.zySettingAutoSelfUpdateSwitch = zySettingAutoSelfUpdateSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingWlanAutoUpdateItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingWlanAutoUpdateItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; attaching happens below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.zy_setting_wlan_auto_update_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingWlanAutoUpdateItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id still set, which leads to the error lines below.
    missingId: {
      id = R.id.zy_setting_auto_self_update_switch;
      CheckBox zySettingAutoSelfUpdateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zySettingAutoSelfUpdateSwitch == null) {
        break missingId;
      }

      return new ZySettingWlanAutoUpdateItemLayoutBinding((LinearLayout) rootView, zySettingAutoSelfUpdateSwitch);
    }
    // Turns the missing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
