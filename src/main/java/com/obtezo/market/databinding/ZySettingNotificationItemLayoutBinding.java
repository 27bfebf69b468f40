/*
 * Binds a group of notification controls under a LinearLayout root: three CheckBox switches, two
 * RelativeLayout rows and a TextView for the pop-up option. inflate() inflates the layout and
 * passes the root to bind(), and bind() also takes a root inflated elsewhere. bind() searches for
 * all six views in a fixed order before constructing anything and throws on the first absent one,
 * so an instance always holds every view.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_notification_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingNotificationItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the recommend and pop-up switches, this switch has no RelativeLayout row bound beside
   * it; only the CheckBox itself is held.
   */
  @NonNull
  public final CheckBox zySettingUpdateNotificationSwitch;

  @NonNull
  public final RelativeLayout rlSettingNotifyContentRecommend;

  @NonNull
  public final CheckBox zySettingNotifyContentRecommendSwitch;

  @NonNull
  public final RelativeLayout rlSettingNotifyPopUpWindows;

  @NonNull
  public final CheckBox zySettingNotifyPopUpWindowsSwitch;

  @NonNull
  public final TextView zySettingNotifyPopUpWindowsContent;

  /**
   * Private; bind() calls it only after all six lookups returned non-null views.
   */
  private ZySettingNotificationItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox zySettingUpdateNotificationSwitch,
      @NonNull RelativeLayout rlSettingNotifyContentRecommend,
      @NonNull CheckBox zySettingNotifyContentRecommendSwitch,
      @NonNull RelativeLayout rlSettingNotifyPopUpWindows,
      @NonNull CheckBox zySettingNotifyPopUpWindowsSwitch,
      @NonNull TextView zySettingNotifyPopUpWindowsContent) {
    this.rootView = rootView;
    this.zySettingUpdateNotificationSwitch = zySettingUpdateNotificationSwitch;
    this.rlSettingNotifyContentRecommend = rlSettingNotifyContentRecommend;
    this.zySettingNotifyContentRecommendSwitch = zySettingNotifyContentRecommendSwitch;
    this.rlSettingNotifyPopUpWindows = rlSettingNotifyPopUpWindows;
    this.zySettingNotifyPopUpWindowsSwitch = zySettingNotifyPopUpWindowsSwitch;
    this.zySettingNotifyPopUpWindowsContent = zySettingNotifyPopUpWindowsContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingNotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingNotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only contributes layout params during inflation, and the add is separate.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.zy_setting_notification_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingNotificationItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Break out of this block on the first null, leaving id at that view's id. For example, when
    // rl_setting_notify_pop_up_windows is absent, the first three lookups pass and the message
    // names that row.
    missingId: {
      id = R.id.zy_setting_update_notification_switch;
      CheckBox zySettingUpdateNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zySettingUpdateNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.rl_setting_notify_content_recommend;
      RelativeLayout rlSettingNotifyContentRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingNotifyContentRecommend == null) {
        break missingId;
      }

      id = R.id.zy_setting_notify_content_recommend_switch;
      CheckBox zySettingNotifyContentRecommendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zySettingNotifyContentRecommendSwitch == null) {
        break missingId;
      }

      id = R.id.rl_setting_notify_pop_up_windows;
      RelativeLayout rlSettingNotifyPopUpWindows = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingNotifyPopUpWindows == null) {
        break missingId;
      }

      id = R.id.zy_setting_notify_pop_up_windows_switch;
      CheckBox zySettingNotifyPopUpWindowsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zySettingNotifyPopUpWindowsSwitch == null) {
        break missingId;
      }

      id = R.id.zy_setting_notify_pop_up_windows_content;
      TextView zySettingNotifyPopUpWindowsContent = ViewBindings.findChildViewById(rootView, id);
      if (zySettingNotifyPopUpWindowsContent == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameters. The root must be a LinearLayout or
      // the cast throws ClassCastException.
      return new ZySettingNotificationItemLayoutBinding((LinearLayout) rootView, zySettingUpdateNotificationSwitch, rlSettingNotifyContentRecommend, zySettingNotifyContentRecommendSwitch, rlSettingNotifyPopUpWindows, zySettingNotifyPopUpWindowsSwitch, zySettingNotifyPopUpWindowsContent);
    }
    // getResourceName gives the full name of the failed id, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
