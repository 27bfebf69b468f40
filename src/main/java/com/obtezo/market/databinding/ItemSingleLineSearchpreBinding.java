/*
 * Wraps the item_single_line_searchpre layout in a holder whose final fields give typed access to
 * its child views, so callers skip repeated id lookups. inflate builds the tree from the layout
 * resource and passes its root to bind, and bind can also be used alone on a view that is already
 * inflated. bind resolves each child by id, stops at the first one not found, and otherwise hands
 * them all to the private constructor. The root must be an ExposeConstraintLayout, reachable
 * through both getRoot and cl, and one included sub-layout is exposed as its own
 * LayoutSingleLineDateBinding.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.ui.views.ExposeConstraintLayout;

public final class ItemSingleLineSearchpreBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind stores the same object in cl, so both fields refer to one
   * view.
   */
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Filled from the root view itself rather than from a child lookup, so it is never the id
   * reported as missing.
   */
  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenterCenter;

  @NonNull
  public final ImageView ivBtnIcon;

  @NonNull
  public final ImageView ivCenterBg;

  @NonNull
  public final AppCompatImageView ivCornerGift;

  @NonNull
  public final AppCompatImageView ivCornerMark;

  @NonNull
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds the binding of an included layout, not a view; it is built from the view found under id
   * layout_single_line_date, and that layout's children are reached through it.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LinearLayout llAdTop;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llCenterTop;

  @NonNull
  public final LinearLayout llSpreadImageContainer;

  @NonNull
  public final AppCompatTextView tvAdTop;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  /**
   * Private so instances only come from bind, which has already checked every argument for null.
   */
  private ItemSingleLineSearchpreBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterCenter,
      @NonNull ImageView ivBtnIcon, @NonNull ImageView ivCenterBg,
      @NonNull AppCompatImageView ivCornerGift, @NonNull AppCompatImageView ivCornerMark,
      @NonNull AppCompatImageView ivGreenProtect, @NonNull ImageView ivIcon,
      @NonNull LayoutSingleLineDateBinding layoutSingleLineDate, @NonNull LinearLayout llAdTop,
      @NonNull LinearLayout llCenter, @NonNull LinearLayout llCenterTop,
      @NonNull LinearLayout llSpreadImageContainer, @NonNull AppCompatTextView tvAdTop,
      @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull ShapeTextView tvRecommendLabel) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenterCenter = clCenterCenter;
    this.ivBtnIcon = ivBtnIcon;
    this.ivCenterBg = ivCenterBg;
    this.ivCornerGift = ivCornerGift;
    this.ivCornerMark = ivCornerMark;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llAdTop = llAdTop;
    this.llCenter = llCenter;
    this.llCenterTop = llCenterTop;
    this.llSpreadImageContainer = llSpreadImageContainer;
    this.tvAdTop = tvAdTop;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvRecommendLabel = tvRecommendLabel;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    // Returns the root typed as ExposeConstraintLayout rather than plain View, so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ItemSingleLineSearchpreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; without a parent the root's layout attributes are
    // not turned into LayoutParams, so the view is laid out with whatever params it gets when it
    // is later added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineSearchpreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater returns the new root rather than parent; parent is
    // still used to build the root's LayoutParams, and attaching, when asked for, is done by hand
    // below.
    View root = inflater.inflate(R.layout.item_single_line_searchpre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineSearchpreBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Lookups run in a fixed order, so when several children are absent the message names the
    // earliest; for example, with both tv_desc and tv_name gone, only tv_desc is reported.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for; a root of any other type throws
      // ClassCastException here, after btn_download has already been found.
      ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      id = R.id.cl_center_center;
      ConstraintLayout clCenterCenter = ViewBindings.findChildViewById(rootView, id);
      if (clCenterCenter == null) {
        break missingId;
      }

      id = R.id.iv_btn_icon;
      ImageView ivBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnIcon == null) {
        break missingId;
      }

      id = R.id.iv_center_bg;
      ImageView ivCenterBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterBg == null) {
        break missingId;
      }

      id = R.id.iv_corner_gift;
      AppCompatImageView ivCornerGift = ViewBindings.findChildViewById(rootView, id);
      if (ivCornerGift == null) {
        break missingId;
      }

      id = R.id.iv_corner_mark;
      AppCompatImageView ivCornerMark = ViewBindings.findChildViewById(rootView, id);
      if (ivCornerMark == null) {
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
      // The include is first found as a plain View and checked for null like the other children,
      // and only then wrapped by its own binding class.
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.ll_ad_top;
      LinearLayout llAdTop = ViewBindings.findChildViewById(rootView, id);
      if (llAdTop == null) {
        break missingId;
      }

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.ll_center_top;
      LinearLayout llCenterTop = ViewBindings.findChildViewById(rootView, id);
      if (llCenterTop == null) {
        break missingId;
      }

      id = R.id.ll_spread_image_container;
      LinearLayout llSpreadImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSpreadImageContainer == null) {
        break missingId;
      }

      id = R.id.tv_ad_top;
      AppCompatTextView tvAdTop = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTop == null) {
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

      // Reached only when all lookups succeeded, so every constructor argument is non-null,
      // matching the @NonNull fields.
      return new ItemSingleLineSearchpreBinding((ExposeConstraintLayout) rootView, btnDownload, cl,
          clApp, clCenterCenter, ivBtnIcon, ivCenterBg, ivCornerGift, ivCornerMark,
          ivGreenProtect, ivIcon, binding_layoutSingleLineDate, llAdTop, llCenter, llCenterTop,
          llSpreadImageContainer, tvAdTop, tvDesc, tvName, tvRecommendLabel);
    }
    // getResourceName turns the numeric id into a readable resource name of the form
    // package:id/entry, so the message ends in, for example, id/tv_recommend_label when that last
    // lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
