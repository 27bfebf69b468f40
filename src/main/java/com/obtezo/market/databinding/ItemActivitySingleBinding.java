/*
 * Binds the views of the item_activity_single layout to typed fields, so callers can reach each
 * child without their own findViewById calls. There are two ways in: inflate the layout with one
 * of the inflate methods, or pass a root that was inflated elsewhere to bind. Both paths end in
 * bind, which looks up every required child and only then calls the private constructor. A missing
 * child stops binding with a NullPointerException that names its id, so any instance that exists
 * holds every view.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the root and its nine child views, and all of these fields are final and set once in the
 * constructor.
 */
public final class ItemActivitySingleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llAppInfo;

  @NonNull
  public final ConstraintLayout rlRoot;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNameDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleCate;

  private ItemActivitySingleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAppIcon,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llAppInfo,
      @NonNull ConstraintLayout rlRoot, @NonNull TextView tvBuy, @NonNull TextView tvContent,
      @NonNull TextView tvNameDesc, @NonNull TextView tvTitle, @NonNull TextView tvTitleCate) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.ivIcon = ivIcon;
    this.llAppInfo = llAppInfo;
    this.rlRoot = rlRoot;
    this.tvBuy = tvBuy;
    this.tvContent = tvContent;
    this.tvNameDesc = tvNameDesc;
    this.tvTitle = tvTitle;
    this.tvTitleCate = tvTitleCate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivitySingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only supplies layout parameters and
   * the attaching happens here by addView. When attachToParent is true, parent must not be null,
   * since it is then dereferenced.
   */
  @NonNull
  public static ItemActivitySingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_activity_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivitySingleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order, and the first null leaves the block with id still set to that
    // view's id, so only the first missing view is reported. For example, if tv_buy is absent
    // after the four earlier views were found, id ends as R.id.tv_buy.
    missingId: {
      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_app_info;
      LinearLayout llAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfo == null) {
        break missingId;
      }

      id = R.id.rl_root;
      ConstraintLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name_desc;
      TextView tvNameDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNameDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_cate;
      TextView tvTitleCate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCate == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeeded. The cast requires the layout's root
      // to be a RelativeLayout and throws ClassCastException otherwise.
      return new ItemActivitySingleBinding((RelativeLayout) rootView, ivAppIcon, ivIcon, llAppInfo,
          rlRoot, tvBuy, tvContent, tvNameDesc, tvTitle, tvTitleCate);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in id/tv_buy rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
