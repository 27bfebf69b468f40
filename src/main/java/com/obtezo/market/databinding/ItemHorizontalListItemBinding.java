/*
 * Binds the item_horizontal_list_item layout, exposing its download progress button, three
 * AppCompat image views, the icon, the name text and the ConstraintLayout root. inflate passes the
 * root to bind, which looks up six children by ID in a fixed order and throws NullPointerException
 * naming the first one absent. The root is cast last and stored twice: privately for getRoot and
 * publicly as zyDiscoverAppRl.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;

public final class ItemHorizontalListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is typed as DownLoadProgressButton, so if the child with this ID is of another type, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final AppCompatImageView ivAd;

  @NonNull
  public final AppCompatImageView ivCornerGift;

  @NonNull
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * This is not a separate child: bind assigns the root view itself to this field.
   */
  @NonNull
  public final ConstraintLayout zyDiscoverAppRl;

  private ItemHorizontalListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull AppCompatImageView ivAd,
      @NonNull AppCompatImageView ivCornerGift, @NonNull AppCompatImageView ivGreenProtect,
      @NonNull ImageView ivIcon, @NonNull TextView tvName,
      @NonNull ConstraintLayout zyDiscoverAppRl) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.ivAd = ivAd;
    this.ivCornerGift = ivCornerGift;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.zyDiscoverAppRl = zyDiscoverAppRl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the returned root is not attached anywhere and gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that inflate returns the layout root, which bind expects;
    // attaching, when asked, is a plain addView on the parent.
    View root = inflater.inflate(R.layout.item_horizontal_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalListItemBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the ID whose lookup returned null. For example, a layout without
    // iv_green_protect stops here after three successful lookups and reports that name.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.iv_ad;
      AppCompatImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_corner_gift;
      AppCompatImageView ivCornerGift = ViewBindings.findChildViewById(rootView, id);
      if (ivCornerGift == null) {
        break missingId;
      }

      id = R.id.iv_green_protect;
      AppCompatImageView ivGreenProtect = ViewBindings.findChildViewById(rootView, id);
      if (ivGreenProtect == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast comes after the lookups, so missing children are reported before a wrong root
      // type surfaces as ClassCastException.
      ConstraintLayout zyDiscoverAppRl = (ConstraintLayout) rootView;

      return new ItemHorizontalListItemBinding((ConstraintLayout) rootView, btnDownload, ivAd,
          ivCornerGift, ivGreenProtect, ivIcon, tvName, zyDiscoverAppRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
