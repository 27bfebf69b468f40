/*
 * Binds the item_horizontal_small_card_item_app layout, exposing a download progress button, two
 * nested ConstraintLayouts, an image and two text views under a ConstraintLayout root. inflate
 * creates the tree and passes the root to bind, which searches six IDs in order and throws
 * NullPointerException naming the first one missing. No public field refers to the root; it is
 * reachable only through getRoot.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;

public final class ItemHorizontalSmallCardItemAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * This is found by ID as a descendant and is a different view from both the root and clLayout.
   */
  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemHorizontalSmallCardItemAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ConstraintLayout clApp,
      @NonNull ConstraintLayout clLayout, @NonNull AppCompatImageView ivImage,
      @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.clApp = clApp;
    this.clLayout = clLayout;
    this.ivImage = ivImage;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalSmallCardItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and does no attaching, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalSmallCardItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps the returned view as the layout root even when a parent is
    // given; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_horizontal_small_card_item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalSmallCardItemAppBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so on a break id identifies the failing child;
    // the six results stay local until all of them succeed.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemHorizontalSmallCardItemAppBinding((ConstraintLayout) rootView, btnDownload,
          clApp, clLayout, ivImage, tvDesc, tvName);
    }
    // Example: with tv_desc absent, five lookups run, id is R.id.tv_desc, and the thrown message
    // ends with the full resource name for tv_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
