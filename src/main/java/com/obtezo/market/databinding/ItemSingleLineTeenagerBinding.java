/*
 * Holds typed references to the children of the item_single_line_teenager layout so code that
 * fills a row can reach them directly. inflate creates the tree from the layout resource and
 * delegates to bind. bind finds every required child by id and, only if all are present, passes
 * them to the private constructor; otherwise it throws naming the first absent id. The root is
 * required to be an ExposeConstraintLayout and is returned by getRoot and also stored as cl. The
 * layout_title_more include is wrapped in a LayoutTitleMoreBinding rather than held as a bare
 * view.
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

public final class ItemSingleLineTeenagerBinding implements ViewBinding {
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenterCenter;

  @NonNull
  public final AppCompatImageView ivCornerMark;

  @NonNull
  public final AppCompatImageView ivDownloadNum;

  @NonNull
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final ImageView ivIcon;

  /**
   * A nested binding built from the view with id layout_title_more, giving access to that included
   * layout's children.
   */
  @NonNull
  public final LayoutTitleMoreBinding layoutTitleMore;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvAppSize;

  @NonNull
  public final AppCompatTextView tvDescBottom;

  @NonNull
  public final TextView tvDownloadNum;

  @NonNull
  public final TextView tvName;

  /**
   * Kept as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vCenterBottomLine;

  /**
   * Only bind calls this, after proving that every child exists.
   */
  private ItemSingleLineTeenagerBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterCenter,
      @NonNull AppCompatImageView ivCornerMark, @NonNull AppCompatImageView ivDownloadNum,
      @NonNull AppCompatImageView ivGreenProtect, @NonNull ImageView ivIcon,
      @NonNull LayoutTitleMoreBinding layoutTitleMore, @NonNull LinearLayout llCenter,
      @NonNull TextView tvAppSize, @NonNull AppCompatTextView tvDescBottom,
      @NonNull TextView tvDownloadNum, @NonNull TextView tvName, @NonNull View vCenterBottomLine) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenterCenter = clCenterCenter;
    this.ivCornerMark = ivCornerMark;
    this.ivDownloadNum = ivDownloadNum;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutTitleMore = layoutTitleMore;
    this.llCenter = llCenter;
    this.tvAppSize = tvAppSize;
    this.tvDescBottom = tvDescBottom;
    this.tvDownloadNum = tvDownloadNum;
    this.tvName = tvName;
    this.vCenterBottomLine = vCenterBottomLine;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineTeenagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching; the row gets no parent-derived
    // LayoutParams until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineTeenagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, because passing true would make the
    // inflater return parent instead of the new root that bind needs; parent is still given so
    // LayoutParams are generated for the root.
    View root = inflater.inflate(R.layout.item_single_line_teenager, parent, false);
    if (attachToParent) {
      // The manual attach happens before bind, so a missing child still throws after the view has
      // already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineTeenagerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Every break leaves this block with id set to the lookup that returned null; for example, if
    // iv_download_num is absent, the checks for btn_download, cl_app, cl_center_center and
    // iv_corner_mark pass and id is R.id.iv_download_num when the throw runs.
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // The root serves as cl directly; a root that is not an ExposeConstraintLayout makes this
      // cast throw ClassCastException instead of the missing-view error.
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

      id = R.id.layout_title_more;
      // As with the other children, a missing include triggers the missing-id exit before any
      // nested binding is built.
      View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleMore == null) {
        break missingId;
      }
      LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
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
      View vCenterBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vCenterBottomLine == null) {
        break missingId;
      }

      // The root is cast again for the constructor's first argument, so rootView and cl end up as
      // the same object.
      return new ItemSingleLineTeenagerBinding((ExposeConstraintLayout) rootView, btnDownload, cl,
          clApp, clCenterCenter, ivCornerMark, ivDownloadNum, ivGreenProtect, ivIcon,
          binding_layoutTitleMore, llCenter, tvAppSize, tvDescBottom, tvDownloadNum, tvName,
          vCenterBottomLine);
    }
    // Resolves the failing numeric id to its resource name through the root's Resources so the
    // NullPointerException message names the child by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
