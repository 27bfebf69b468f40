/*
 * Binds the views of the zy_detail_photo_activity layout to typed fields: a LinearLayout root
 * holding a Banner, a LineIndicator, a DownLoadProgressButton, two ImageViews and three TextViews.
 * Callers either call inflate, which inflates the layout and passes the new root to bind, or call
 * bind on a root inflated elsewhere. bind looks up each child by id. It returns a binding with all
 * eight fields set, or throws naming the first id it could not find.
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

import com.youth.banner.Banner;
import com.youth.banner.indicator.LineIndicator;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;

public final class ZyDetailPhotoActivityBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot(); bind casts the view it was given to
   * LinearLayout, so this is that same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final LineIndicator indicator;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvBrief;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  private ZyDetailPhotoActivityBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull DownLoadProgressButton btnDownload, @NonNull LineIndicator indicator,
      @NonNull ImageView ivBack, @NonNull ImageView ivIcon, @NonNull TextView tvBrief,
      @NonNull TextView tvDesc, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnDownload = btnDownload;
    this.indicator = indicator;
    this.ivBack = ivBack;
    this.ivIcon = ivIcon;
    this.tvBrief = tvBrief;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyDetailPhotoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no parent to build layout
    // params from, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyDetailPhotoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent is passed only so the inflater can build
    // layout params for the root, and attaching is done by hand below. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.zy_detail_photo_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyDetailPhotoActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so when a break leaves the block, id still holds
    // the id that failed. Lookups run in a fixed order, so if btn_download and tv_name are both
    // missing, only btn_download is reported.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.indicator;
      LineIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_brief;
      TextView tvBrief = ViewBindings.findChildViewById(rootView, id);
      if (tvBrief == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new ZyDetailPhotoActivityBinding((LinearLayout) rootView, banner, btnDownload,
          indicator, ivBack, ivIcon, tvBrief, tvDesc, tvName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
