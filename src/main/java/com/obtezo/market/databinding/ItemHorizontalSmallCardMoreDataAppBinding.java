/*
 * Holds typed references to the six required child views of an inflated
 * item_horizontal_small_card_more_data_app layout, one of them a DownLoadProgressButton. Either
 * inflate overload inflates the layout, optionally attaches it, and then calls bind. bind can also
 * take a root that is already inflated. bind finds each child in a fixed order and passes all of
 * them to the private constructor, so a binding object exists only when every view was found.
 * Otherwise it throws, naming the first id it could not find.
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

public final class ItemHorizontalSmallCardMoreDataAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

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

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so none of the
   * final fields is ever null.
   */
  private ItemHorizontalSmallCardMoreDataAppBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemHorizontalSmallCardMoreDataAppBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalSmallCardMoreDataAppBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent but never attached by the inflater; when
    // attachToParent is true, addView attaches it once.
    View root = inflater.inflate(R.layout.item_horizontal_small_card_more_data_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalSmallCardMoreDataAppBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    // btn_download is checked first, so a layout missing both the download button and tv_name
    // reports btn_download.
    missingId: {
      id = R.id.btn_download;
      // The result of findChildViewById is cast to the declared type on assignment: a view with
      // this id that is not a DownLoadProgressButton throws ClassCastException rather than the
      // missing-view message.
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

      // The root must itself be a ConstraintLayout, or this cast throws after all six children
      // were found.
      return new ItemHorizontalSmallCardMoreDataAppBinding((ConstraintLayout) rootView, btnDownload,
          clApp, clLayout, ivImage, tvDesc, tvName);
    }
    // At this point id still holds the value set just before the failed lookup, so the message
    // names exactly one view, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
