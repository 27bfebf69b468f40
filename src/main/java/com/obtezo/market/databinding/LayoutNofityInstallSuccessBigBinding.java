/*
 * Binds the layout_nofity_install_success_big layout: a LinearLayout root holding a RelativeLayout
 * container, two ImageViews and three TextViews, each found by id. The inflate overloads inflate
 * the layout without attaching it, optionally add it to the given parent, and then call bind. bind
 * resolves the six children in order and jumps out of its labeled block at the first miss to throw
 * with that id's resource name; otherwise it builds the instance through the private constructor.
 * Unlike LayoutNofityInstallSuccessBinding, container here is a child found by lookup, not the
 * root.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutNofityInstallSuccessBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivPromotion;

  @NonNull
  public final TextView tvContentText;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvOpen;

  private LayoutNofityInstallSuccessBigBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView ivAppIcon,
      @NonNull ImageView ivPromotion, @NonNull TextView tvContentText,
      @NonNull TextView tvContentTitle, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.container = container;
    this.ivAppIcon = ivAppIcon;
    this.ivPromotion = ivPromotion;
    this.tvContentText = tvContentText;
    this.tvContentTitle = tvContentTitle;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNofityInstallSuccessBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNofityInstallSuccessBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends LayoutParams here; keeping attachToRoot false makes the inflater
    // return the layout root that bind needs.
    View root = inflater.inflate(R.layout.layout_nofity_install_success_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNofityInstallSuccessBigBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Lookups run in the order container, iv_app_icon, iv_promotion, tv_content_text,
    // tv_content_title, tv_open; if both iv_promotion and tv_open are missing, only iv_promotion
    // is reported, since the first break ends the block.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_promotion;
      ImageView ivPromotion = ViewBindings.findChildViewById(rootView, id);
      if (ivPromotion == null) {
        break missingId;
      }

      id = R.id.tv_content_text;
      TextView tvContentText = ViewBindings.findChildViewById(rootView, id);
      if (tvContentText == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all six lookups succeed, so a wrong root
      // type shows up as ClassCastException rather than as a missing-view message.
      return new LayoutNofityInstallSuccessBigBinding((LinearLayout) rootView, container, ivAppIcon,
          ivPromotion, tvContentText, tvContentTitle, tvOpen);
    }
    // id still holds the last value assigned before the break, which is the id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
