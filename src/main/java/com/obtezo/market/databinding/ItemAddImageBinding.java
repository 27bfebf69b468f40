/*
 * Binds the item_add_image layout to typed fields. Its RelativeLayout root holds three ImageViews,
 * a GifImageView and a plain View. Inflating the layout or passing an existing root both lead into
 * bind, which resolves the five children in a fixed order. It throws a NullPointerException naming
 * the first one it cannot find.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

import pl.droidsonroids.gif.GifImageView;

public final class ItemAddImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final GifImageView ivLoading;

  @NonNull
  public final ImageView ivReUpload;

  /**
   * This field is typed only as View, so bind accepts any view class that carries view_imageCover.
   */
  @NonNull
  public final View viewImageCover;

  private ItemAddImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDel,
      @NonNull ImageView ivImage, @NonNull GifImageView ivLoading, @NonNull ImageView ivReUpload,
      @NonNull View viewImageCover) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.ivReUpload = ivReUpload;
    this.viewImageCover = viewImageCover;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is not attached during inflation, so root is the layout's own RelativeLayout and
    // not parent. If attachToParent is true with a null parent, addView fails.
    View root = inflater.inflate(R.layout.item_add_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // findChildViewById is generic and the cast happens at each assignment. So a view with
    // iv_loading that is not a GifImageView throws ClassCastException there instead of leading to
    // a break.
    missingId: {
      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      GifImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_reUpload;
      ImageView ivReUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivReUpload == null) {
        break missingId;
      }

      id = R.id.view_imageCover;
      View viewImageCover = ViewBindings.findChildViewById(rootView, id);
      if (viewImageCover == null) {
        break missingId;
      }

      // All five children are non-null here, and the cast requires a RelativeLayout root.
      return new ItemAddImageBinding((RelativeLayout) rootView, ivDel, ivImage, ivLoading,
          ivReUpload, viewImageCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
