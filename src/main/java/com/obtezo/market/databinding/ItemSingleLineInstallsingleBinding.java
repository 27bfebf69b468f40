/*
 * Binds the views of the item_single_line_installsingle layout to typed, non-null fields so
 * callers can reach each child without their own lookups. Either inflate overload builds the view
 * tree and hands its root to bind. bind looks up every required child by id in a fixed order,
 * wraps the included date layout in its own binding, and passes them all to the private
 * constructor. The first id that cannot be found stops the lookups and is reported by resource
 * name in a NullPointerException, so a returned binding never holds a null view.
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

public final class ItemSingleLineInstallsingleBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind casts the given view to
   * ExposeConstraintLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Same object as rootView; bind fills it from the cast root rather than from a child lookup.
   */
  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenterBottom;

  @NonNull
  public final AppCompatImageView ivCornerGift;

  @NonNull
  public final AppCompatImageView ivCornerMark;

  @NonNull
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Binding for the included date layout, built inside bind from its container view, so that
   * layout's own children are reachable through this object.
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
   * Stores the views exactly as bind passes them and checks nothing itself, so every argument must
   * already be non-null; instances come only from bind.
   */
  private ItemSingleLineInstallsingleBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterBottom,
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

  /**
   * Gives the view to add to a parent or use as a list item; it is the same object as cl.
   */
  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineInstallsingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineInstallsingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, then adds the root by hand; passing parent still lets
    // the inflater build layout params suited to that parent. attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.item_single_line_installsingle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the binding describes the tree as it now sits in the parent.
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineInstallsingleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id, skipping
    // the constructor and falling through to the exception below; reaching the return means every
    // lookup succeeded.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // The root itself is the cl view, so it is cast instead of looked up among its children; a
      // wrong root type throws here, before the later children are checked.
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
      // The included layout is found first as a plain View and null-checked before the nested
      // binding sees it.
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      // Built here, between the iv_icon and ll_center lookups, so the nested binding's own lookups
      // run before the remaining views of this layout are checked.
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

      return new ItemSingleLineInstallsingleBinding((ExposeConstraintLayout) rootView, btnDownload,
          cl, clApp, clCenterBottom, ivCornerGift, ivCornerMark, ivGreenProtect, ivIcon,
          binding_layoutSingleLineDate, llCenter, llCenterTop, tvDeeplinkTag, tvDescBottom, tvName,
          tvRecommendLabel);
    }
    // Example: if btn_download and cl_app are found but cl_center_bottom is not, id still equals
    // R.id.cl_center_bottom here, the message names that resource, and no later view is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
