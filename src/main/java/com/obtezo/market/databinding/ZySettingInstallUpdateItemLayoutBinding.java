/*
 * Binds two rows, auto-update and flow-install, each a RelativeLayout paired with a policy
 * TextView, under one LinearLayout root. inflate() inflates the layout and always passes the
 * result to bind(), and bind() can also be called on a root inflated elsewhere. The four lookups
 * run in a fixed order and any absent view ends in an exception, so callers get either a fully
 * populated object or none.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_install_update_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingInstallUpdateItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlSettingAutoUpdate;

  @NonNull
  public final TextView zySettingAutoUpdatePolicy;

  @NonNull
  public final RelativeLayout rlSettingFlowInstall;

  @NonNull
  public final TextView zySettingFlowInstallPolicy;

  /**
   * Private; bind() is the only caller and passes only non-null views.
   */
  private ZySettingInstallUpdateItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlSettingAutoUpdate,
      @NonNull TextView zySettingAutoUpdatePolicy,
      @NonNull RelativeLayout rlSettingFlowInstall,
      @NonNull TextView zySettingFlowInstallPolicy) {
    this.rootView = rootView;
    this.rlSettingAutoUpdate = rlSettingAutoUpdate;
    this.zySettingAutoUpdatePolicy = zySettingAutoUpdatePolicy;
    this.rlSettingFlowInstall = rlSettingFlowInstall;
    this.zySettingFlowInstallPolicy = zySettingFlowInstallPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingInstallUpdateItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingInstallUpdateItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only lends layout params, and the add is a separate step. Passing
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.zy_setting_install_update_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingInstallUpdateItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. For example, a missing rl_setting_flow_install breaks out
    // after both auto-update views were found, and the message names rl_setting_flow_install.
    missingId: {
      id = R.id.rl_setting_auto_update;
      RelativeLayout rlSettingAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingAutoUpdate == null) {
        break missingId;
      }

      id = R.id.zy_setting_auto_update_policy;
      TextView zySettingAutoUpdatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (zySettingAutoUpdatePolicy == null) {
        break missingId;
      }

      id = R.id.rl_setting_flow_install;
      RelativeLayout rlSettingFlowInstall = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingFlowInstall == null) {
        break missingId;
      }

      id = R.id.zy_setting_flow_install_policy;
      TextView zySettingFlowInstallPolicy = ViewBindings.findChildViewById(rootView, id);
      if (zySettingFlowInstallPolicy == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ZySettingInstallUpdateItemLayoutBinding((LinearLayout) rootView, rlSettingAutoUpdate, zySettingAutoUpdatePolicy, rlSettingFlowInstall, zySettingFlowInstallPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
