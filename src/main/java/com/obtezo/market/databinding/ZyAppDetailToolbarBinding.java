/*
 * Binds the views of R.layout.zy_app_detail_toolbar to sixteen public final fields. The inflate
 * overloads inflate the layout and hand its root to bind. bind resolves every child by id in the
 * same order as the fields are declared, and constructs the binding only after all sixteen are
 * found. The first absent id ends the lookup and is reported by name in a NullPointerException. No
 * nested bindings are used, and the root is exposed only through getRoot().
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ZyAppDetailToolbarBinding implements ViewBinding {
  /**
   * Not one of the looked-up children: it is the view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTitleCenter;

  @NonNull
  public final ImageView ivTitleLeft;

  @NonNull
  public final ImageView ivTitleRight;

  @NonNull
  public final LinearLayout llTitleImg;

  @NonNull
  public final ImageView zyAppDetailToolbarBack;

  /**
   * Found by a child lookup, so it is a different view from rootView even though both are
   * containers.
   */
  @NonNull
  public final ConstraintLayout zyAppDetailToolbarContainer;

  @NonNull
  public final ImageView zyAppDetailToolbarDownload;

  @NonNull
  public final FrameLayout zyAppDetailToolbarFlBack;

  @NonNull
  public final FrameLayout zyAppDetailToolbarFlDownload;

  /**
   * Typed as ConstraintLayout, while the other Fl fields are FrameLayouts. A view of another class
   * under this id fails at its assignment in bind, not with the missing-view message.
   */
  @NonNull
  public final ConstraintLayout zyAppDetailToolbarFlRecommend;

  @NonNull
  public final FrameLayout zyAppDetailToolbarFlSearch;

  /**
   * Held as a plain View, so a view of any type under this id satisfies the lookup.
   */
  @NonNull
  public final View zyAppDetailToolbarMask;

  @NonNull
  public final ImageView zyAppDetailToolbarRecommend;

  @NonNull
  public final ImageView zyAppDetailToolbarSearch;

  @NonNull
  public final TextView zyAppDetailToolbarTitle;

  /**
   * Last in lookup order, so its absence is reported only when every earlier view was found.
   */
  @NonNull
  public final ImageView zyUpdateDot;

  /**
   * Called only from bind, after every argument has passed its null check.
   */
  private ZyAppDetailToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTitleCenter, @NonNull ImageView ivTitleLeft,
      @NonNull ImageView ivTitleRight, @NonNull LinearLayout llTitleImg,
      @NonNull ImageView zyAppDetailToolbarBack,
      @NonNull ConstraintLayout zyAppDetailToolbarContainer,
      @NonNull ImageView zyAppDetailToolbarDownload, @NonNull FrameLayout zyAppDetailToolbarFlBack,
      @NonNull FrameLayout zyAppDetailToolbarFlDownload,
      @NonNull ConstraintLayout zyAppDetailToolbarFlRecommend,
      @NonNull FrameLayout zyAppDetailToolbarFlSearch, @NonNull View zyAppDetailToolbarMask,
      @NonNull ImageView zyAppDetailToolbarRecommend, @NonNull ImageView zyAppDetailToolbarSearch,
      @NonNull TextView zyAppDetailToolbarTitle, @NonNull ImageView zyUpdateDot) {
    this.rootView = rootView;
    this.ivTitleCenter = ivTitleCenter;
    this.ivTitleLeft = ivTitleLeft;
    this.ivTitleRight = ivTitleRight;
    this.llTitleImg = llTitleImg;
    this.zyAppDetailToolbarBack = zyAppDetailToolbarBack;
    this.zyAppDetailToolbarContainer = zyAppDetailToolbarContainer;
    this.zyAppDetailToolbarDownload = zyAppDetailToolbarDownload;
    this.zyAppDetailToolbarFlBack = zyAppDetailToolbarFlBack;
    this.zyAppDetailToolbarFlDownload = zyAppDetailToolbarFlDownload;
    this.zyAppDetailToolbarFlRecommend = zyAppDetailToolbarFlRecommend;
    this.zyAppDetailToolbarFlSearch = zyAppDetailToolbarFlSearch;
    this.zyAppDetailToolbarMask = zyAppDetailToolbarMask;
    this.zyAppDetailToolbarRecommend = zyAppDetailToolbarRecommend;
    this.zyAppDetailToolbarSearch = zyAppDetailToolbarSearch;
    this.zyAppDetailToolbarTitle = zyAppDetailToolbarTitle;
    this.zyUpdateDot = zyUpdateDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyAppDetailToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyAppDetailToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here, so the returned view is the toolbar root itself; attaching
    // happens below.
    View root = inflater.inflate(R.layout.zy_app_detail_toolbar, parent, false);
    // A true flag with a null parent fails here with a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyAppDetailToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it names the view that just came back null.
    missingId: {
      // Order matters for reporting. If both iv_title_center and zy_update_dot are absent, the
      // message names iv_title_center.
      id = R.id.iv_title_center;
      ImageView ivTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleCenter == null) {
        break missingId;
      }

      id = R.id.iv_title_left;
      ImageView ivTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleLeft == null) {
        break missingId;
      }

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

      id = R.id.ll_title_img;
      LinearLayout llTitleImg = ViewBindings.findChildViewById(rootView, id);
      if (llTitleImg == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_back;
      ImageView zyAppDetailToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarBack == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_container;
      // findChildViewById is generic over the target type. A view with this id but another class
      // fails with ClassCastException at this assignment, not with the missing-view message.
      ConstraintLayout zyAppDetailToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarContainer == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_download;
      ImageView zyAppDetailToolbarDownload = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarDownload == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_fl_back;
      FrameLayout zyAppDetailToolbarFlBack = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarFlBack == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_fl_download;
      FrameLayout zyAppDetailToolbarFlDownload = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarFlDownload == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_fl_recommend;
      ConstraintLayout zyAppDetailToolbarFlRecommend = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarFlRecommend == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_fl_search;
      FrameLayout zyAppDetailToolbarFlSearch = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarFlSearch == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_mask;
      View zyAppDetailToolbarMask = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarMask == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_recommend;
      ImageView zyAppDetailToolbarRecommend = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarRecommend == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_search;
      ImageView zyAppDetailToolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarSearch == null) {
        break missingId;
      }

      id = R.id.zy_app_detail_toolbar_title;
      TextView zyAppDetailToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (zyAppDetailToolbarTitle == null) {
        break missingId;
      }

      id = R.id.zy_update_dot;
      ImageView zyUpdateDot = ViewBindings.findChildViewById(rootView, id);
      if (zyUpdateDot == null) {
        break missingId;
      }

      // This cast is the only check on the root's type. A root that is not a RelativeLayout throws
      // ClassCastException here, after all child lookups have succeeded.
      return new ZyAppDetailToolbarBinding((RelativeLayout) rootView, ivTitleCenter, ivTitleLeft,
          ivTitleRight, llTitleImg, zyAppDetailToolbarBack, zyAppDetailToolbarContainer,
          zyAppDetailToolbarDownload, zyAppDetailToolbarFlBack, zyAppDetailToolbarFlDownload,
          zyAppDetailToolbarFlRecommend, zyAppDetailToolbarFlSearch, zyAppDetailToolbarMask,
          zyAppDetailToolbarRecommend, zyAppDetailToolbarSearch, zyAppDetailToolbarTitle,
          zyUpdateDot);
    }
    // Runs only after a break, with id holding the resource id of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name. For example, when only zy_update_dot is absent,
    // it ends in the package-qualified id/zy_update_dot.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
