/*
 * Binds the item_small_image_video card layout: a MaterialCardView root holding a video player, a
 * poster image, an icon, name and description text, a tag flow layout, a download button, an
 * ExposeConstraintLayout and a nested binding for the included date layout. inflate produces the
 * view tree and passes its root to bind. bind looks up every child by id, stops at the first
 * missing one with a NullPointerException naming it, and otherwise builds the instance through the
 * private constructor. Here the exposure layout is a child found by id, not the root.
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

import com.google.android.material.card.MaterialCardView;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.player.CustomVideoPlayer;
import com.obtezo.ui.views.ExposeConstraintLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class ItemSmallImageVideoBinding implements ViewBinding {
  /**
   * The card is the root, returned by getRoot typed as MaterialCardView; bind casts rootView to it
   * only when building the instance, so a root of another type fails there, after all lookups have
   * passed.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ConstraintLayout clVideoImg;

  /**
   * A child found by the id ecl_expose rather than the root; the root here is the card.
   */
  @NonNull
  public final ExposeConstraintLayout eclExpose;

  @NonNull
  public final TagFlowLayout flTag;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivPost;

  /**
   * Named layoutSingleLineDate but typed LayoutCardDateBinding: the include with id
   * layout_single_line_date is bound through LayoutCardDateBinding.bind.
   */
  @NonNull
  public final LayoutCardDateBinding layoutSingleLineDate;

  @NonNull
  public final CustomVideoPlayer player;

  @NonNull
  public final ConstraintLayout sclBottom;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * Private; bind calls it only after each of its eleven child lookups has returned a view.
   */
  private ItemSmallImageVideoBinding(@NonNull MaterialCardView rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ConstraintLayout clVideoImg,
      @NonNull ExposeConstraintLayout eclExpose, @NonNull TagFlowLayout flTag,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatImageView ivPost,
      @NonNull LayoutCardDateBinding layoutSingleLineDate, @NonNull CustomVideoPlayer player,
      @NonNull ConstraintLayout sclBottom, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.clVideoImg = clVideoImg;
    this.eclExpose = eclExpose;
    this.flTag = flTag;
    this.ivIcon = ivIcon;
    this.ivPost = ivPost;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.player = player;
    this.sclBottom = sclBottom;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmallImageVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmallImageVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, supplies layout params for the card root, while the false flag keeps
    // inflate returning that root; the explicit addView then attaches it and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_small_image_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmallImageVideoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.cl_video_img;
      ConstraintLayout clVideoImg = ViewBindings.findChildViewById(rootView, id);
      if (clVideoImg == null) {
        break missingId;
      }

      id = R.id.ecl_expose;
      ExposeConstraintLayout eclExpose = ViewBindings.findChildViewById(rootView, id);
      if (eclExpose == null) {
        break missingId;
      }

      id = R.id.fl_tag;
      TagFlowLayout flTag = ViewBindings.findChildViewById(rootView, id);
      if (flTag == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_post;
      AppCompatImageView ivPost = ViewBindings.findChildViewById(rootView, id);
      if (ivPost == null) {
        break missingId;
      }

      id = R.id.layout_single_line_date;
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      // The include's root is passed on so the field can expose the card date layout's views as a
      // binding.
      LayoutCardDateBinding binding_layoutSingleLineDate = LayoutCardDateBinding.bind(layoutSingleLineDate);

      id = R.id.player;
      CustomVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.scl_bottom;
      ConstraintLayout sclBottom = ViewBindings.findChildViewById(rootView, id);
      if (sclBottom == null) {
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

      // Only reached with every lookup satisfied; the cast to MaterialCardView happens here.
      return new ItemSmallImageVideoBinding((MaterialCardView) rootView, btnDownload, clVideoImg,
          eclExpose, flTag, ivIcon, ivPost, binding_layoutSingleLineDate, player, sclBottom, tvDesc,
          tvName);
    }
    // id names the failed lookup; if player is absent, for instance, the message ends with
    // id/player, since btn_download through layout_single_line_date were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
