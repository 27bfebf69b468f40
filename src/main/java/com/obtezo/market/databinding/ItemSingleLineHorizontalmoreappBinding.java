/*
 * Wraps one inflated row layout and exposes its child views as non-null typed fields, so callers
 * never need their own findViewById calls. Both inflate overloads inflate the layout resource and
 * then call bind, which is the only place the private constructor is called. bind looks up each
 * required child by ID in a fixed order. It either returns a binding with every field set or
 * throws for the first ID it cannot find. The nested date layout is wrapped in its own binding
 * object rather than kept as a plain View, and cl is the root view itself.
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

/**
 * Instances hold only final references fixed at construction, so a binding never changes which
 * views it points to.
 */
public final class ItemSingleLineHorizontalmoreappBinding implements ViewBinding {
  /**
   * The same object as the public cl field; returned by getRoot so the caller can add the row to a
   * list or container.
   */
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Not found by ID: bind fills it by casting the root view, so cl and getRoot() always refer to
   * one object.
   */
  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenterBottom;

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
  public final AppCompatImageView ivDownloadNum;

  @NonNull
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Kept as a binding object, so callers reach the date layout's children through its fields.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llCenterTop;

  @NonNull
  public final LinearLayout llDownloadNum;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final TextView tvAppSize;

  @NonNull
  public final AppCompatTextView tvDeeplinkTag;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final AppCompatTextView tvDescBottom;

  @NonNull
  public final TextView tvDownloadNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  @NonNull
  public final ShapeTextView tvTag1;

  @NonNull
  public final ShapeTextView tvTag2;

  @NonNull
  public final ShapeTextView tvTag3;

  @NonNull
  public final View vCenterBottomLine;

  /**
   * Does no null checks of its own, because bind only calls it after every lookup has returned a
   * non-null view.
   */
  private ItemSingleLineHorizontalmoreappBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterBottom,
      @NonNull ConstraintLayout clCenterCenter, @NonNull ImageView ivBtnIcon,
      @NonNull ImageView ivCenterBg, @NonNull AppCompatImageView ivCornerGift,
      @NonNull AppCompatImageView ivCornerMark, @NonNull AppCompatImageView ivDownloadNum,
      @NonNull AppCompatImageView ivGreenProtect, @NonNull ImageView ivIcon,
      @NonNull LayoutSingleLineDateBinding layoutSingleLineDate, @NonNull LinearLayout llCenter,
      @NonNull LinearLayout llCenterTop, @NonNull LinearLayout llDownloadNum,
      @NonNull LinearLayout llTags, @NonNull TextView tvAppSize,
      @NonNull AppCompatTextView tvDeeplinkTag, @NonNull TextView tvDesc,
      @NonNull AppCompatTextView tvDescBottom, @NonNull TextView tvDownloadNum,
      @NonNull TextView tvName, @NonNull ShapeTextView tvRecommendLabel,
      @NonNull ShapeTextView tvTag1, @NonNull ShapeTextView tvTag2, @NonNull ShapeTextView tvTag3,
      @NonNull View vCenterBottomLine) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenterBottom = clCenterBottom;
    this.clCenterCenter = clCenterCenter;
    this.ivBtnIcon = ivBtnIcon;
    this.ivCenterBg = ivCenterBg;
    this.ivCornerGift = ivCornerGift;
    this.ivCornerMark = ivCornerMark;
    this.ivDownloadNum = ivDownloadNum;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llCenter = llCenter;
    this.llCenterTop = llCenterTop;
    this.llDownloadNum = llDownloadNum;
    this.llTags = llTags;
    this.tvAppSize = tvAppSize;
    this.tvDeeplinkTag = tvDeeplinkTag;
    this.tvDesc = tvDesc;
    this.tvDescBottom = tvDescBottom;
    this.tvDownloadNum = tvDownloadNum;
    this.tvName = tvName;
    this.tvRecommendLabel = tvRecommendLabel;
    this.tvTag1 = tvTag1;
    this.tvTag2 = tvTag2;
    this.tvTag3 = tvTag3;
    this.vCenterBottomLine = vCenterBottomLine;
  }

  /**
   * Narrows the ViewBinding return type to the concrete root class, so callers need no cast.
   */
  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater cannot create layout params for the root from its parent, so
   * the root's XML layout attributes take effect only once a parent applies its own defaults.
   */
  @NonNull
  public static ItemSingleLineHorizontalmoreappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineHorizontalmoreappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent so the root gets matching layout params, but never attaches here;
    // attaching is done below so that bind always receives the row's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_single_line_horizontalmoreapp, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineHorizontalmoreappBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID that failed; for
    // example, if tv_name is missing, id equals R.id.tv_name when the message is built.
    int id;
    // Any failed lookup breaks out of this block and skips the constructor; only a full pass
    // reaches the return statement.
    missingId: {
      id = R.id.btn_download;
      // findChildViewById returns a generic View, so the cast to each declared type happens at
      // assignment; a view with the right ID but another class throws ClassCastException, not the
      // missing-view error.
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // Done after the first lookup and before the rest; a root of any other class throws
      // ClassCastException here instead of the missing-view NullPointerException.
      ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      id = R.id.cl_center_bottom;
      ConstraintLayout clCenterBottom = ViewBindings.findChildViewById(rootView, id);
      if (clCenterBottom == null) {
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

      id = R.id.iv_download_num;
      AppCompatImageView ivDownloadNum = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadNum == null) {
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
      // Runs only after the raw view is confirmed non-null, so the nested bind never receives
      // null.
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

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

      id = R.id.ll_download_num;
      LinearLayout llDownloadNum = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadNum == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.tv_app_size;
      TextView tvAppSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSize == null) {
        break missingId;
      }

      id = R.id.tv_deeplink_tag;
      AppCompatTextView tvDeeplinkTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDeeplinkTag == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc_bottom;
      AppCompatTextView tvDescBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvDescBottom == null) {
        break missingId;
      }

      id = R.id.tv_download_num;
      TextView tvDownloadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadNum == null) {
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

      id = R.id.tv_tag_1;
      ShapeTextView tvTag1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag1 == null) {
        break missingId;
      }

      id = R.id.tv_tag_2;
      ShapeTextView tvTag2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag2 == null) {
        break missingId;
      }

      id = R.id.tv_tag_3;
      ShapeTextView tvTag3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag3 == null) {
        break missingId;
      }

      id = R.id.v_center_bottom_line;
      View vCenterBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vCenterBottomLine == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, which is what makes all the @NonNull
      // fields hold.
      return new ItemSingleLineHorizontalmoreappBinding((ExposeConstraintLayout) rootView,
          btnDownload, cl, clApp, clCenterBottom, clCenterCenter, ivBtnIcon, ivCenterBg,
          ivCornerGift, ivCornerMark, ivDownloadNum, ivGreenProtect, ivIcon,
          binding_layoutSingleLineDate, llCenter, llCenterTop, llDownloadNum, llTags, tvAppSize,
          tvDeeplinkTag, tvDesc, tvDescBottom, tvDownloadNum, tvName, tvRecommendLabel, tvTag1,
          tvTag2, tvTag3, vCenterBottomLine);
    }
    // getResourceName gives the full "package:id/entry" form, so the message names the exact
    // layout ID that is absent, e.g. one ending in "id/tv_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
