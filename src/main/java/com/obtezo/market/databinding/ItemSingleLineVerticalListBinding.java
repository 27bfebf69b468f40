/*
 * Binds the views of the item_single_line_vertical_list layout into typed, final fields so callers
 * reach each child without repeated lookups. Either inflate overload inflates the layout and hands
 * the new root to bind, or a caller passes an existing root straight to bind. bind looks up every
 * required child by id, wraps the included date layout in its own binding, and only then calls the
 * private constructor. If a child is absent, bind stops at the first one in its lookup order and
 * throws a NullPointerException naming that id, so no instance ever holds a null field.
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

public final class ItemSingleLineVerticalListBinding implements ViewBinding {
  /**
   * Top view of the layout, handed out by getRoot with its concrete ExposeConstraintLayout type so
   * callers need no cast.
   */
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Points at the root itself, not at a child: bind assigns the cast rootView here, so cl and
   * getRoot() are the same object.
   */
  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenterBottom;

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
   * A nested binding rather than a View: the included layout's root is bound through
   * LayoutSingleLineDateBinding.bind, so its children are reached through this object's own
   * fields.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llCenterTop;

  @NonNull
  public final AppCompatTextView tvDeeplinkTag;

  @NonNull
  public final AppCompatTextView tvDescBottom;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check; the constructor only stores references and does no lookups.
   */
  private ItemSingleLineVerticalListBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterBottom,
      @NonNull ImageView ivBtnIcon, @NonNull ImageView ivCenterBg,
      @NonNull AppCompatImageView ivCornerGift, @NonNull AppCompatImageView ivCornerMark,
      @NonNull AppCompatImageView ivGreenProtect, @NonNull ImageView ivIcon,
      @NonNull LayoutSingleLineDateBinding layoutSingleLineDate, @NonNull LinearLayout llCenter,
      @NonNull LinearLayout llCenterTop, @NonNull AppCompatTextView tvDeeplinkTag,
      @NonNull AppCompatTextView tvDescBottom, @NonNull TextView tvName,
      @NonNull ShapeTextView tvRecommendLabel) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenterBottom = clCenterBottom;
    this.ivBtnIcon = ivBtnIcon;
    this.ivCenterBg = ivCenterBg;
    this.ivCornerGift = ivCornerGift;
    this.ivCornerMark = ivCornerMark;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llCenter = llCenter;
    this.llCenterTop = llCenterTop;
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
  public static ItemSingleLineVerticalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes get no container to resolve
    // against, so the caller must set layout params or attach the view another way.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineVerticalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout's own root rather
    // than parent; parent, when given, still supplies layout params for that root. Attaching
    // happens afterwards through addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_single_line_vertical_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineVerticalListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // The root doubles as the cl field; this cast requires rootView to be an
      // ExposeConstraintLayout and throws ClassCastException otherwise, before any id after
      // btn_download is checked.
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
      // The include's root is found by id like any other child, then handed to
      // LayoutSingleLineDateBinding.bind so the field holds a binding over that subtree.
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

      // Reached only when every lookup found its view; rootView is cast again for the root field,
      // giving the same object as cl.
      return new ItemSingleLineVerticalListBinding((ExposeConstraintLayout) rootView, btnDownload,
          cl, clApp, clCenterBottom, ivBtnIcon, ivCenterBg, ivCornerGift, ivCornerMark,
          ivGreenProtect, ivIcon, binding_layoutSingleLineDate, llCenter, llCenterTop,
          tvDeeplinkTag, tvDescBottom, tvName, tvRecommendLabel);
    }
    // id still holds the last id tried, so getResourceName returns its full name in
    // package:type/entry form; if the cl_app lookup failed, for example, the message ends with
    // id/cl_app and names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
