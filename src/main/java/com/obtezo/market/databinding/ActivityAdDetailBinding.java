/*
 * Holds typed references to the views of the activity_ad_detail layout so callers resolve each id
 * once instead of searching the tree repeatedly. The inflate methods build the tree unattached,
 * optionally add it to the parent, and then hand it to bind. bind looks up every required child in
 * a fixed order and stops at the first one it cannot find, reporting that id's resource name in a
 * NullPointerException. Three children are wrapped by nested binding classes built from the found
 * view, and the root must be a RelativeLayout because bind casts it.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityAdDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to RelativeLayout, so a layout with any
   * other root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout abl;

  @NonNull
  public final ConstraintLayout clAppInfo;

  @NonNull
  public final ConstraintLayout clCenter;

  @NonNull
  public final ConstraintLayout clTag;

  @NonNull
  public final ConstraintLayout clVideo;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView ivIcon;

  /**
   * Nested binding for a sub-layout; the views inside it are reached through this object, not as
   * fields of the outer binding.
   */
  @NonNull
  public final LayoutNoNetBinding layoutNoNet;

  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LayoutBottomButtonBinding llDownload;

  @NonNull
  public final LinearLayoutCompat llName;

  @NonNull
  public final LinearLayoutCompat llScoreAndSize;

  @NonNull
  public final LinearLayoutCompat llScroll;

  @NonNull
  public final LinearLayoutCompat llTab;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final RecyclerView rvTag;

  @NonNull
  public final AppCompatTextView tvAgeGrading;

  @NonNull
  public final AppCompatTextView tvAppSize;

  @NonNull
  public final AppCompatTextView tvDownloadNum;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvTag;

  @NonNull
  public final View vLine;

  @NonNull
  public final ViewPager vp;

  @NonNull
  public final SearchLoadingLayout zyLoadingLayout;

  private ActivityAdDetailBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout abl,
      @NonNull ConstraintLayout clAppInfo, @NonNull ConstraintLayout clCenter,
      @NonNull ConstraintLayout clTag, @NonNull ConstraintLayout clVideo,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatImageView ivIcon,
      @NonNull LayoutNoNetBinding layoutNoNet,
      @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
      @NonNull LayoutBottomButtonBinding llDownload, @NonNull LinearLayoutCompat llName,
      @NonNull LinearLayoutCompat llScoreAndSize, @NonNull LinearLayoutCompat llScroll,
      @NonNull LinearLayoutCompat llTab, @NonNull MagicIndicator magicIndicator,
      @NonNull RecyclerView rvTag, @NonNull AppCompatTextView tvAgeGrading,
      @NonNull AppCompatTextView tvAppSize, @NonNull AppCompatTextView tvDownloadNum,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvTag, @NonNull View vLine,
      @NonNull ViewPager vp, @NonNull SearchLoadingLayout zyLoadingLayout) {
    this.rootView = rootView;
    this.abl = abl;
    this.clAppInfo = clAppInfo;
    this.clCenter = clCenter;
    this.clTag = clTag;
    this.clVideo = clVideo;
    this.coordinatorLayout = coordinatorLayout;
    this.ivIcon = ivIcon;
    this.layoutNoNet = layoutNoNet;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llDownload = llDownload;
    this.llName = llName;
    this.llScoreAndSize = llScoreAndSize;
    this.llScroll = llScroll;
    this.llTab = llTab;
    this.magicIndicator = magicIndicator;
    this.rvTag = rvTag;
    this.tvAgeGrading = tvAgeGrading;
    this.tvAppSize = tvAppSize;
    this.tvDownloadNum = tvDownloadNum;
    this.tvName = tvName;
    this.tvTag = tvTag;
    this.vLine = vLine;
    this.vp = vp;
    this.zyLoadingLayout = zyLoadingLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout parameters against, so
    // they come out without a parent's influence.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when the caller asked to attach, so the parent is
    // still used to build layout parameters while the attach happens explicitly below; if
    // attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.activity_ad_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach, so if a required view is missing the root has already been
    // added to the parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityAdDetailBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried; after a break it names the view that was not found, which
    // the code after the block turns into the message.
    int id;
    // The block's normal end is a return, so the code after it runs only through a break. Checks
    // follow field order, so the earliest missing id is the one reported: if both cl_tag and
    // tv_name were absent, the message would name cl_tag.
    missingId: {
      id = R.id.abl;
      // findChildViewById searches the views under rootView and returns null when none carries the
      // id, which is what each null check below catches.
      AppBarLayout abl = ViewBindings.findChildViewById(rootView, id);
      if (abl == null) {
        break missingId;
      }

      id = R.id.cl_app_info;
      ConstraintLayout clAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (clAppInfo == null) {
        break missingId;
      }

      id = R.id.cl_center;
      ConstraintLayout clCenter = ViewBindings.findChildViewById(rootView, id);
      if (clCenter == null) {
        break missingId;
      }

      id = R.id.cl_tag;
      ConstraintLayout clTag = ViewBindings.findChildViewById(rootView, id);
      if (clTag == null) {
        break missingId;
      }

      id = R.id.cl_video;
      ConstraintLayout clVideo = ViewBindings.findChildViewById(rootView, id);
      if (clVideo == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_no_net;
      // Fetched as a plain View because only the nested binding needs its concrete type; the found
      // view is passed to that class's bind below.
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      LayoutNoNetBinding binding_layoutNoNet = LayoutNoNetBinding.bind(layoutNoNet);

      id = R.id.layout_single_line_date;
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind never receives a null view.
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.ll_download;
      View llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }
      // The field for this id is typed as the nested binding, not as a layout widget, so callers
      // reach its buttons through llDownload.
      LayoutBottomButtonBinding binding_llDownload = LayoutBottomButtonBinding.bind(llDownload);

      id = R.id.ll_name;
      LinearLayoutCompat llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ll_score_and_size;
      LinearLayoutCompat llScoreAndSize = ViewBindings.findChildViewById(rootView, id);
      if (llScoreAndSize == null) {
        break missingId;
      }

      id = R.id.ll_scroll;
      LinearLayoutCompat llScroll = ViewBindings.findChildViewById(rootView, id);
      if (llScroll == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayoutCompat llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.rv_tag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      id = R.id.tv_age_grading;
      AppCompatTextView tvAgeGrading = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeGrading == null) {
        break missingId;
      }

      id = R.id.tv_app_size;
      AppCompatTextView tvAppSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSize == null) {
        break missingId;
      }

      id = R.id.tv_download_num;
      AppCompatTextView tvDownloadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadNum == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      AppCompatTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.v_line;
      // Kept as a plain View since no widget-specific methods are needed from it.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      id = R.id.zy_loading_layout;
      SearchLoadingLayout zyLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (zyLoadingLayout == null) {
        break missingId;
      }

      // Every local passed here has passed its null check; the only remaining failure is the cast
      // of rootView.
      return new ActivityAdDetailBinding((RelativeLayout) rootView, abl, clAppInfo, clCenter, clTag,
          clVideo, coordinatorLayout, ivIcon, binding_layoutNoNet, binding_layoutSingleLineDate,
          binding_llDownload, llName, llScoreAndSize, llScroll, llTab, magicIndicator, rvTag,
          tvAgeGrading, tvAppSize, tvDownloadNum, tvName, tvTag, vLine, vp, zyLoadingLayout);
    }
    // getResourceName gives the "package:type/entry" form of the id, which makes the message
    // readable where the raw integer would not be.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException to match the @NonNull contract of the fields that could not
    // be filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
