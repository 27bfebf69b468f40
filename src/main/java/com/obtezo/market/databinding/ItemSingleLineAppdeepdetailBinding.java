/*
 * Binds the item_single_line_appdeepdetail layout to typed fields for an app row whose root is an
 * ExposeConstraintLayout. inflate builds the tree, adds it to a parent if asked, and passes the
 * root to bind. bind checks each required child by id in a fixed order and, if one is missing,
 * throws with its name before any binding is built. Two included layouts, the date row and the
 * title-more header, each get their own nested binding object. The root is exposed twice, through
 * getRoot and through the cl field, and both hold the same instance.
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

public final class ItemSingleLineAppdeepdetailBinding implements ViewBinding {
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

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
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Nested binding over the included date row's root; that row's children are reached through it.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  /**
   * Nested binding over the included title-more header, built the same way as the date row.
   */
  @NonNull
  public final LayoutTitleMoreBinding layoutTitleMore;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final AppCompatTextView tvDeeplinkTag;

  @NonNull
  public final AppCompatTextView tvDescBottom;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  /**
   * Called only from bind after all lookups succeeded, so no argument is null.
   */
  private ItemSingleLineAppdeepdetailBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterBottom,
      @NonNull ConstraintLayout clCenterCenter, @NonNull ImageView ivBtnIcon,
      @NonNull ImageView ivCenterBg, @NonNull AppCompatImageView ivCornerGift,
      @NonNull AppCompatImageView ivCornerMark, @NonNull AppCompatImageView ivGreenProtect,
      @NonNull ImageView ivIcon, @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
      @NonNull LayoutTitleMoreBinding layoutTitleMore, @NonNull LinearLayout llCenter,
      @NonNull AppCompatTextView tvDeeplinkTag, @NonNull AppCompatTextView tvDescBottom,
      @NonNull TextView tvName, @NonNull ShapeTextView tvRecommendLabel) {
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
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.layoutTitleMore = layoutTitleMore;
    this.llCenter = llCenter;
    this.tvDeeplinkTag = tvDeeplinkTag;
    this.tvDescBottom = tvDescBottom;
    this.tvName = tvName;
    this.tvRecommendLabel = tvRecommendLabel;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineAppdeepdetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root is not attached and gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineAppdeepdetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the layout root itself. The parent
    // only supplies layout params here, and attaching happens below.
    View root = inflater.inflate(R.layout.item_single_line_appdeepdetail, parent, false);
    // A true flag with a null parent fails on this call, so attachToParent true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineAppdeepdetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Breaking out of this block leaves id set to the lookup that failed; only a complete set of
    // views returns from inside it.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // cl is the root itself, taken by cast because the child search only looks below the root. A
      // root of any other type throws ClassCastException here, before the remaining ids are
      // checked.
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
      // The date row's own children are resolved by its binding only after the include itself was
      // found.
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.layout_title_more;
      View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleMore == null) {
        break missingId;
      }
      // Same pattern for the title-more header: find the included root first, then bind its
      // contents.
      LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.tv_deeplink_tag;
      AppCompatTextView tvDeeplinkTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDeeplinkTag == null) {
        break missingId;
      }

      id = R.id.tv_desc_bottom;
      AppCompatTextView tvDescBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvDescBottom == null) {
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

      // rootView and cl receive the same cast root, so getRoot() and cl are interchangeable.
      return new ItemSingleLineAppdeepdetailBinding((ExposeConstraintLayout) rootView, btnDownload,
          cl, clApp, clCenterBottom, clCenterCenter, ivBtnIcon, ivCenterBg, ivCornerGift,
          ivCornerMark, ivGreenProtect, ivIcon, binding_layoutSingleLineDate,
          binding_layoutTitleMore, llCenter, tvDeeplinkTag, tvDescBottom, tvName, tvRecommendLabel);
    }
    // Example: if tv_deeplink_tag is missing but every earlier view is present, id is left as
    // R.id.tv_deeplink_tag and the message names it as package:id/tv_deeplink_tag. tv_desc_bottom
    // and later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
