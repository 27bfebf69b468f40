/*
 * Binds the item_editor_recommend_horizontal_image_video_card layout, whose root is an
 * ExposeConstraintLayout containing a download button, several constraint layouts, image views, a
 * linear layout, a CustomVideoPlayer and four text views. The inflate overloads build the tree and
 * pass its root to bind, which resolves all thirteen children one after another and returns a
 * binding holding them together with the root. If any child is absent, bind stops at the first one
 * and throws, so a returned binding always has every field set.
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
import com.obtezo.market.view.player.CustomVideoPlayer;
import com.obtezo.market.view.shape.ShapeConstraintLayout;
import com.obtezo.ui.views.ExposeConstraintLayout;

public final class ItemEditorRecommendHorizontalImageVideoCardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose covariant return type lets callers use
   * ExposeConstraintLayout methods without a cast.
   */
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clImage;

  @NonNull
  public final ShapeConstraintLayout clLayout;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final LinearLayout llApp;

  /**
   * Found like the other children; this class only holds the reference and does not start or
   * release the player.
   */
  @NonNull
  public final CustomVideoPlayer player;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ItemEditorRecommendHorizontalImageVideoCardBinding(
      @NonNull ExposeConstraintLayout rootView, @NonNull DownLoadProgressButton btnDownload,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clImage,
      @NonNull ShapeConstraintLayout clLayout, @NonNull ImageView ivIcon,
      @NonNull AppCompatImageView ivImage, @NonNull ImageView ivStart,
      @NonNull LinearLayout llApp, @NonNull CustomVideoPlayer player, @NonNull TextView tvDesc,
      @NonNull TextView tvIntro, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.clApp = clApp;
    this.clImage = clImage;
    this.clLayout = clLayout;
    this.ivIcon = ivIcon;
    this.ivImage = ivImage;
    this.ivStart = ivStart;
    this.llApp = llApp;
    this.player = player;
    this.tvDesc = tvDesc;
    this.tvIntro = tvIntro;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditorRecommendHorizontalImageVideoCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditorRecommendHorizontalImageVideoCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the card root rather than the parent; the parent, if
    // any, still decides the root's layout params.
    View root = inflater.inflate(R.layout.item_editor_recommend_horizontal_image_video_card, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditorRecommendHorizontalImageVideoCardBinding bind(@NonNull View rootView) {
    // A required child view that is not found breaks out with its ID.
    int id;
    // Each lookup that comes back null records its ID and leaves this labeled block, skipping the
    // remaining lookups; definite assignment holds because the block can only end by the return or
    // by a break after id is set.
    missingId: {
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, R.id.btn_download);
      if (btnDownload == null) {
        id = R.id.btn_download;
        break missingId;
      }

      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, R.id.cl_app);
      if (clApp == null) {
        id = R.id.cl_app;
        break missingId;
      }

      ConstraintLayout clImage = ViewBindings.findChildViewById(rootView, R.id.cl_image);
      if (clImage == null) {
        id = R.id.cl_image;
        break missingId;
      }

      // The lookup is generic, so the found view is cast to the declared type; a view with this ID
      // but another class fails with a ClassCastException, not the missing-view error.
      ShapeConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, R.id.cl_layout);
      if (clLayout == null) {
        id = R.id.cl_layout;
        break missingId;
      }

      ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }

      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, R.id.iv_image);
      if (ivImage == null) {
        id = R.id.iv_image;
        break missingId;
      }

      ImageView ivStart = ViewBindings.findChildViewById(rootView, R.id.iv_start);
      if (ivStart == null) {
        id = R.id.iv_start;
        break missingId;
      }

      LinearLayout llApp = ViewBindings.findChildViewById(rootView, R.id.ll_app);
      if (llApp == null) {
        id = R.id.ll_app;
        break missingId;
      }

      CustomVideoPlayer player = ViewBindings.findChildViewById(rootView, R.id.player);
      if (player == null) {
        id = R.id.player;
        break missingId;
      }

      TextView tvDesc = ViewBindings.findChildViewById(rootView, R.id.tv_desc);
      if (tvDesc == null) {
        id = R.id.tv_desc;
        break missingId;
      }

      TextView tvIntro = ViewBindings.findChildViewById(rootView, R.id.tv_intro);
      if (tvIntro == null) {
        id = R.id.tv_intro;
        break missingId;
      }

      TextView tvTime = ViewBindings.findChildViewById(rootView, R.id.tv_time);
      if (tvTime == null) {
        id = R.id.tv_time;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      // The root is cast last, after all children are found, so its type is checked only for
      // layouts that have every child.
      return new ItemEditorRecommendHorizontalImageVideoCardBinding((ExposeConstraintLayout) rootView,
          btnDownload, clApp, clImage, clLayout, ivIcon, ivImage, ivStart, llApp, player, tvDesc,
          tvIntro, tvTime, tvTitle);
    }
    // For example, if tv_title alone is missing, the twelve earlier lookups succeed, id is
    // R.id.tv_title, and the message ends with package:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
