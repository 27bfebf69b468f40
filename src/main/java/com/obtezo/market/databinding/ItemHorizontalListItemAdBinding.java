/*
 * Binds the item_horizontal_list_item_ad layout, whose root is a NativeSelfRenderAdContainer. It
 * exposes the ad download button, two image views, the name text and an inner ConstraintLayout as
 * typed fields. inflate creates the tree and hands it to bind, which checks five child IDs in
 * order and throws for the first one missing; only then does it cast the root. The root therefore
 * appears twice: as the private rootView returned by getRoot and as the public zyNsracLayout
 * field.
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

import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.AdDownloadProgressButton;

public final class ItemHorizontalListItemAdBinding implements ViewBinding {
  @NonNull
  private final NativeSelfRenderAdContainer rootView;

  @NonNull
  public final AdDownloadProgressButton btnDownloadAd;

  @NonNull
  public final AppCompatImageView ivAd;

  @NonNull
  public final ImageView ivIconAd;

  @NonNull
  public final TextView tvNameAd;

  /**
   * This is a child found by ID, unlike in ItemHorizontalListItemBinding, where the field of this
   * name is the root.
   */
  @NonNull
  public final ConstraintLayout zyDiscoverAppRl;

  /**
   * This is the same object as rootView; bind does not look it up by ID.
   */
  @NonNull
  public final NativeSelfRenderAdContainer zyNsracLayout;

  private ItemHorizontalListItemAdBinding(@NonNull NativeSelfRenderAdContainer rootView,
      @NonNull AdDownloadProgressButton btnDownloadAd, @NonNull AppCompatImageView ivAd,
      @NonNull ImageView ivIconAd, @NonNull TextView tvNameAd,
      @NonNull ConstraintLayout zyDiscoverAppRl,
      @NonNull NativeSelfRenderAdContainer zyNsracLayout) {
    this.rootView = rootView;
    this.btnDownloadAd = btnDownloadAd;
    this.ivAd = ivAd;
    this.ivIconAd = ivIconAd;
    this.tvNameAd = tvNameAd;
    this.zyDiscoverAppRl = zyDiscoverAppRl;
    this.zyNsracLayout = zyNsracLayout;
  }

  @Override
  @NonNull
  public NativeSelfRenderAdContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalListItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalListItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that its own root is returned. The parent, if
    // any, only supplies layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_horizontal_list_item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalListItemAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Children are resolved in this order, and id always names the one being searched, so the
      // error reports only the first missing ID.
      id = R.id.btn_download_ad;
      AdDownloadProgressButton btnDownloadAd = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAd == null) {
        break missingId;
      }

      id = R.id.iv_ad;
      AppCompatImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_icon_ad;
      ImageView ivIconAd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconAd == null) {
        break missingId;
      }

      id = R.id.tv_name_ad;
      TextView tvNameAd = ViewBindings.findChildViewById(rootView, id);
      if (tvNameAd == null) {
        break missingId;
      }

      id = R.id.zy_discover_app_rl;
      ConstraintLayout zyDiscoverAppRl = ViewBindings.findChildViewById(rootView, id);
      if (zyDiscoverAppRl == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a missing child is reported before a wrong root
      // type. A root that is not a NativeSelfRenderAdContainer throws ClassCastException here.
      NativeSelfRenderAdContainer zyNsracLayout = (NativeSelfRenderAdContainer) rootView;

      return new ItemHorizontalListItemAdBinding((NativeSelfRenderAdContainer) rootView,
          btnDownloadAd, ivAd, ivIconAd, tvNameAd, zyDiscoverAppRl, zyNsracLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
