/*
 * Wraps a smaller row layout and exposes its required child views as non-null typed fields. It
 * follows the same flow: either inflate overload inflates the layout and hands the root to bind.
 * bind finds each child by ID and builds the binding through the private constructor only when all
 * are present. Unlike the wider row binding, it has no field that aliases the root; the root is
 * reachable only through getRoot.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.ui.views.ExposeConstraintLayout;

/**
 * Every field is final and set once, so a binding keeps pointing at the views it was built with.
 */
public final class ItemSingleLineHorizontalvideoBinding implements ViewBinding {
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final AppCompatImageView ivCornerGift;

  @NonNull
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Held as a nested binding, so the date layout's children are reached through that object's own
   * fields.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  /**
   * Takes no null checks of its own; bind passes arguments only after each has been checked.
   */
  private ItemSingleLineHorizontalvideoBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ConstraintLayout clApp,
      @NonNull AppCompatImageView ivCornerGift, @NonNull AppCompatImageView ivGreenProtect,
      @NonNull ImageView ivIcon, @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
      @NonNull LinearLayout llCenter, @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull ShapeTextView tvRecommendLabel) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.clApp = clApp;
    this.ivCornerGift = ivCornerGift;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llCenter = llCenter;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvRecommendLabel = tvRecommendLabel;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineHorizontalvideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied until the caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineHorizontalvideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned root is this row's view, then adds it below only
    // on request; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_single_line_horizontalvideo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineHorizontalvideoBinding bind(@NonNull View rootView) {
    int id;
    // Holds the latest ID tried, so a break leaves id naming the first missing view in this lookup
    // order.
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

      id = R.id.layout_single_line_date;
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      // The raw view was checked non-null just above, and the nested bind receives it only after
      // that check.
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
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

      id = R.id.tv_recommend_label;
      ShapeTextView tvRecommendLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendLabel == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not an ExposeConstraintLayout throws
      // ClassCastException even when all children were found.
      return new ItemSingleLineHorizontalvideoBinding((ExposeConstraintLayout) rootView,
          btnDownload, clApp, ivCornerGift, ivGreenProtect, ivIcon, binding_layoutSingleLineDate,
          llCenter, tvDesc, tvName, tvRecommendLabel);
    }
    // Turns the failing numeric ID into its full "package:id/entry" name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
