/*
 * Binds the item_banner_item layout, a CardView root holding a DownLoadProgressButton, a
 * ConstraintLayout, two image views and a text view, and exposes each as a final field. The
 * inflate overloads build the view tree and delegate to bind, which looks up the five children in
 * declaration order. bind either constructs the binding or throws naming the first absent ID, and
 * the private constructor means instances come only from these factories.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;

public final class ItemBannerItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemBannerItemBinding(@NonNull CardView rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ConstraintLayout clApp,
      @NonNull ImageView iv, @NonNull AppCompatImageView ivIcon, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.clApp = clApp;
    this.iv = iv;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than the parent, which bind
    // needs; the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.item_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerItemBinding bind(@NonNull View rootView) {
    // A required child view that is not found breaks out with its ID.
    int id;
    // Each failed lookup stores its ID and breaks out of this labeled block; since the only other
    // exit is the return, id is always assigned when the code after the block runs.
    missingId: {
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, R.id.btn_download);
      if (btnDownload == null) {
        id = R.id.btn_download;
        break missingId;
      }

      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, R.id.cl_app);
      if (clApp == null) {
        id = R.id.cl_app;
        break missingId;
      }

      ImageView iv = ViewBindings.findChildViewById(rootView, R.id.iv);
      if (iv == null) {
        id = R.id.iv;
        break missingId;
      }

      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }

      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
      if (tvName == null) {
        id = R.id.tv_name;
        break missingId;
      }

      return new ItemBannerItemBinding((CardView) rootView, btnDownload, clApp, iv, ivIcon, tvName);
    }
    // For example, if btn_download is found but cl_app is not, id holds R.id.cl_app and the
    // message ends with a name of the form package:id/cl_app; the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
