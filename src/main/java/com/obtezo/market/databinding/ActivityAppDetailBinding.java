/*
 * Holds typed references to the views of the activity_app_detail layout, so callers reach them
 * without repeated lookups. inflate turns that layout into a view tree and hands its root to bind.
 * bind resolves each required id in a fixed order and either builds the binding or throws, naming
 * the first id it could not find. Three entries are included layouts, which are wrapped in their
 * own binding classes instead of being held as bare views. Once built, every field is final and
 * non-null, and getRoot returns the same root view that bind received.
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
import com.obtezo.market.view.player.CustomDetailVideoPlayer;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * The constructor is private, so instances come only from bind, and a binding exists only when
 * every required view was found.
 */
public final class ActivityAppDetailBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the object bind received, cast to RelativeLayout.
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
  public final AppCompatImageView ivGreenProtect;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivVideo;

  /**
   * Holds a binding rather than a view: bind finds the view under layout_no_net and passes it to
   * LayoutNoNetBinding.bind, so the included layout's inner views are reached through this object.
   */
  @NonNull
  public final LayoutNoNetBinding layoutNoNet;

  /**
   * Like layoutNoNet, this is the binding of the included layout found under
   * layout_single_line_date, not the view itself.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  /**
   * Holds the LayoutDetailsBottomButtonBinding built from the view under ll_download, not a bare
   * view.
   */
  @NonNull
  public final LayoutDetailsBottomButtonBinding llDownload;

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
  public final CustomDetailVideoPlayer player;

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
  public final View vAgeGradingDivider;

  @NonNull
  public final View vAppSizeDivider;

  @NonNull
  public final View vLine;

  @NonNull
  public final ViewPager vp;

  @NonNull
  public final SearchLoadingLayout zyLoadingLayout;

  /**
   * Only stores its arguments. Their order must match the call in bind, because many parameters
   * share a type and a swap would still compile, for example among the four ConstraintLayout
   * arguments clAppInfo, clCenter, clTag and clVideo.
   */
  private ActivityAppDetailBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout abl,
      @NonNull ConstraintLayout clAppInfo, @NonNull ConstraintLayout clCenter,
      @NonNull ConstraintLayout clTag, @NonNull ConstraintLayout clVideo,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatImageView ivGreenProtect,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatImageView ivVideo,
      @NonNull LayoutNoNetBinding layoutNoNet,
      @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
      @NonNull LayoutDetailsBottomButtonBinding llDownload, @NonNull LinearLayoutCompat llName,
      @NonNull LinearLayoutCompat llScoreAndSize, @NonNull LinearLayoutCompat llScroll,
      @NonNull LinearLayoutCompat llTab, @NonNull MagicIndicator magicIndicator,
      @NonNull CustomDetailVideoPlayer player, @NonNull RecyclerView rvTag,
      @NonNull AppCompatTextView tvAgeGrading, @NonNull AppCompatTextView tvAppSize,
      @NonNull AppCompatTextView tvDownloadNum, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvTag, @NonNull View vAgeGradingDivider,
      @NonNull View vAppSizeDivider, @NonNull View vLine, @NonNull ViewPager vp,
      @NonNull SearchLoadingLayout zyLoadingLayout) {
    this.rootView = rootView;
    this.abl = abl;
    this.clAppInfo = clAppInfo;
    this.clCenter = clCenter;
    this.clTag = clTag;
    this.clVideo = clVideo;
    this.coordinatorLayout = coordinatorLayout;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.ivVideo = ivVideo;
    this.layoutNoNet = layoutNoNet;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llDownload = llDownload;
    this.llName = llName;
    this.llScoreAndSize = llScoreAndSize;
    this.llScroll = llScroll;
    this.llTab = llTab;
    this.magicIndicator = magicIndicator;
    this.player = player;
    this.rvTag = rvTag;
    this.tvAgeGrading = tvAgeGrading;
    this.tvAppSize = tvAppSize;
    this.tvDownloadNum = tvDownloadNum;
    this.tvName = tvName;
    this.tvTag = tvTag;
    this.vAgeGradingDivider = vAgeGradingDivider;
    this.vAppSizeDivider = vAppSizeDivider;
    this.vLine = vLine;
    this.vp = vp;
    this.zyLoadingLayout = zyLoadingLayout;
  }

  /**
   * Satisfies ViewBinding, with the return type narrowed to RelativeLayout because bind casts the
   * root to that type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied and the view is not
   * attached anywhere; the caller must add it to a window or container itself.
   */
  @NonNull
  public static ActivityAppDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. When parent is given, it only lets the inflater build layout params for the root,
    // and attaching happens below by hand.
    View root = inflater.inflate(R.layout.activity_app_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root whether or not it was attached, so the same lookups run in
    // both cases.
    return bind(root);
  }

  /**
   * Every lookup sits inside the missingId block, and the only normal exit is the return at its
   * end. The cast on that return needs the root to be a RelativeLayout, so a root of another type
   * fails with ClassCastException only after every lookup has succeeded.
   */
  @NonNull
  public static ActivityAppDetailBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that failed. For example, if
    // iv_icon is absent, abl through iv_green_protect are found, id is set to iv_icon, the search
    // returns null, and the message names iv_icon.
    int id;
    // A labeled block used as a forward jump: the code after the block runs only when some lookup
    // breaks out.
    missingId: {
      id = R.id.abl;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the id is absent. Its generic result is cast to the declared type, so a view with
      // this id but of another type fails with ClassCastException.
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

      id = R.id.iv_green_protect;
      AppCompatImageView ivGreenProtect = ViewBindings.findChildViewById(rootView, id);
      if (ivGreenProtect == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_video;
      AppCompatImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.layout_no_net;
      // Fetched as a plain View because the id marks an included layout; its typed access comes
      // from the nested binding built next.
      View layoutNoNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNet == null) {
        break missingId;
      }
      // The nested binding is built right after the null check, before the later ids are looked
      // up.
      LayoutNoNetBinding binding_layoutNoNet = LayoutNoNetBinding.bind(layoutNoNet);

      id = R.id.layout_single_line_date;
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.ll_download;
      View llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }
      LayoutDetailsBottomButtonBinding binding_llDownload = LayoutDetailsBottomButtonBinding.bind(llDownload);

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

      id = R.id.player;
      CustomDetailVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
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

      id = R.id.v_age_grading_divider;
      View vAgeGradingDivider = ViewBindings.findChildViewById(rootView, id);
      if (vAgeGradingDivider == null) {
        break missingId;
      }

      id = R.id.v_app_size_divider;
      View vAppSizeDivider = ViewBindings.findChildViewById(rootView, id);
      if (vAppSizeDivider == null) {
        break missingId;
      }

      id = R.id.v_line;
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

      // Reached only when every lookup returned a view, so no field of the new binding is null.
      return new ActivityAppDetailBinding((RelativeLayout) rootView, abl, clAppInfo, clCenter,
          clTag, clVideo, coordinatorLayout, ivGreenProtect, ivIcon, ivVideo, binding_layoutNoNet,
          binding_layoutSingleLineDate, binding_llDownload, llName, llScoreAndSize, llScroll, llTab,
          magicIndicator, player, rvTag, tvAgeGrading, tvAppSize, tvDownloadNum, tvName, tvTag,
          vAgeGradingDivider, vAppSizeDivider, vLine, vp, zyLoadingLayout);
    }
    // getResourceName converts the numeric id into its package:type/entry name, so the message is
    // readable; this conversion runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The method signals the missing view by throwing instead of returning null, consistent with
    // every field being declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
