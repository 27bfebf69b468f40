/*
 * Binds the views of the item_single_line_rightadapter2 layout to typed non-null fields, including
 * a nested binding for the included date layout. Either inflate overload builds the tree and hands
 * its root to bind. bind checks every required child by id in a fixed order, wraps the date layout
 * in LayoutSingleLineDateBinding, and passes everything to the private constructor. The first
 * absent id ends bind with a NullPointerException naming that resource, so a returned binding
 * holds no null view. Fields are final and set once, so an instance stays tied to the tree it was
 * bound to.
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
import com.obtezo.ui.views.ExposeConstraintLayout;

public final class ItemSingleLineRightadapter2Binding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind casts the given view to
   * ExposeConstraintLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Same object as rootView; bind takes it from the cast root rather than searching the children.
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
  public final AppCompatImageView ivCornerGift;

  @NonNull
  public final AppCompatImageView ivCornerMark;

  @NonNull
  public final AppCompatImageView ivDownloadNum;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Binding for the included date layout, built in bind from its container view, so its children
   * are reached through this field.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llCenterTop;

  @NonNull
  public final TextView tvAppSize;

  @NonNull
  public final AppCompatTextView tvDescBottom;

  @NonNull
  public final TextView tvDownloadNum;

  @NonNull
  public final TextView tvName;

  /**
   * Typed as a plain View, so bind accepts any view class under v_center_bottom_line; callers need
   * a cast for anything widget-specific.
   */
  @NonNull
  public final View vCenterBottomLine;

  /**
   * Stores the views as bind passes them without checking, so every argument must already be
   * non-null; only bind calls it.
   */
  private ItemSingleLineRightadapter2Binding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterBottom,
      @NonNull ConstraintLayout clCenterCenter, @NonNull AppCompatImageView ivCornerGift,
      @NonNull AppCompatImageView ivCornerMark, @NonNull AppCompatImageView ivDownloadNum,
      @NonNull ImageView ivIcon, @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
      @NonNull LinearLayout llCenter, @NonNull LinearLayout llCenterTop,
      @NonNull TextView tvAppSize, @NonNull AppCompatTextView tvDescBottom,
      @NonNull TextView tvDownloadNum, @NonNull TextView tvName,
      @NonNull View vCenterBottomLine) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenterBottom = clCenterBottom;
    this.clCenterCenter = clCenterCenter;
    this.ivCornerGift = ivCornerGift;
    this.ivCornerMark = ivCornerMark;
    this.ivDownloadNum = ivDownloadNum;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llCenter = llCenter;
    this.llCenterTop = llCenterTop;
    this.tvAppSize = tvAppSize;
    this.tvDescBottom = tvDescBottom;
    this.tvDownloadNum = tvDownloadNum;
    this.tvName = tvName;
    this.vCenterBottomLine = vCenterBottomLine;
  }

  /**
   * Returns the same object as cl, for adding to a parent or using as a list item.
   */
  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineRightadapter2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineRightadapter2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching and adds the root by hand; passing parent still gives
    // the root layout params for that parent type. attachToParent true needs a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.item_single_line_rightadapter2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the binding covers the tree as it now sits in the parent.
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineRightadapter2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block with id still set to that view's id and skips
    // the constructor; the return is reached only when every lookup succeeds.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // Cast right after the button lookup, so a root of the wrong type throws here before the
      // remaining children are checked.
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

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_single_line_date;
      // Found first as a plain View and null-checked, so a missing include is reported under its
      // own id.
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      // Built between the iv_icon and ll_center lookups, so the nested binding's own lookups run
      // before the rest of this layout is checked.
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

      id = R.id.tv_app_size;
      TextView tvAppSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSize == null) {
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

      id = R.id.v_center_bottom_line;
      // Last lookup; only once it succeeds is the binding constructed.
      View vCenterBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vCenterBottomLine == null) {
        break missingId;
      }

      return new ItemSingleLineRightadapter2Binding((ExposeConstraintLayout) rootView, btnDownload,
          cl, clApp, clCenterBottom, clCenterCenter, ivCornerGift, ivCornerMark, ivDownloadNum,
          ivIcon, binding_layoutSingleLineDate, llCenter, llCenterTop, tvAppSize, tvDescBottom,
          tvDownloadNum, tvName, vCenterBottomLine);
    }
    // Example: if every view through tv_desc_bottom is found but tv_download_num is absent, id
    // still equals R.id.tv_download_num, its resource name goes into the message, and tv_name and
    // v_center_bottom_line are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
