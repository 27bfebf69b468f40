/*
 * Binds a list of setting entries under a LinearLayout root: four TextViews plus the plain View
 * zySettingLeftUpdateDot. inflate() inflates the layout and always finishes in bind(), and bind()
 * also accepts a root from elsewhere. The five lookups run in a fixed order, and the first missing
 * view stops the bind with an exception, so an instance never holds a null view.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_other_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingOtherItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView zySettingCheckSelfupdate;

  /**
   * Typed only as View, so callers can change things such as its visibility or background but
   * cannot set text on it.
   */
  @NonNull
  public final View zySettingLeftUpdateDot;

  @NonNull
  public final TextView zySettingAbout;

  @NonNull
  public final TextView zyContactUs;

  @NonNull
  public final TextView zySettingCheckAppMode;

  /**
   * Private; only bind() constructs, after checking each view for null.
   */
  private ZySettingOtherItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView zySettingCheckSelfupdate,
      @NonNull View zySettingLeftUpdateDot,
      @NonNull TextView zySettingAbout,
      @NonNull TextView zyContactUs,
      @NonNull TextView zySettingCheckAppMode) {
    this.rootView = rootView;
    this.zySettingCheckSelfupdate = zySettingCheckSelfupdate;
    this.zySettingLeftUpdateDot = zySettingLeftUpdateDot;
    this.zySettingAbout = zySettingAbout;
    this.zyContactUs = zyContactUs;
    this.zySettingCheckAppMode = zySettingCheckAppMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingOtherItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingOtherItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation keeps bind()'s input the layout root. With attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.zy_setting_other_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingOtherItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // For example, if zy_contact_us is missing, the three lookups before it succeed, id stays at
    // R.id.zy_contact_us, and the exception names it.
    missingId: {
      id = R.id.zy_setting_check_selfupdate;
      TextView zySettingCheckSelfupdate = ViewBindings.findChildViewById(rootView, id);
      if (zySettingCheckSelfupdate == null) {
        break missingId;
      }

      id = R.id.zy_setting_left_update_dot;
      View zySettingLeftUpdateDot = ViewBindings.findChildViewById(rootView, id);
      if (zySettingLeftUpdateDot == null) {
        break missingId;
      }

      id = R.id.zy_setting_about;
      TextView zySettingAbout = ViewBindings.findChildViewById(rootView, id);
      if (zySettingAbout == null) {
        break missingId;
      }

      id = R.id.zy_contact_us;
      TextView zyContactUs = ViewBindings.findChildViewById(rootView, id);
      if (zyContactUs == null) {
        break missingId;
      }

      id = R.id.zy_setting_check_app_mode;
      TextView zySettingCheckAppMode = ViewBindings.findChildViewById(rootView, id);
      if (zySettingCheckAppMode == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new ZySettingOtherItemLayoutBinding((LinearLayout) rootView, zySettingCheckSelfupdate, zySettingLeftUpdateDot, zySettingAbout, zyContactUs, zySettingCheckAppMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
