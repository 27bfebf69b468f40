/*
 * Binds the views of the item_single_line_holder layout to typed fields, so callers reach each
 * widget without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, both of which end in bind, or passes an already inflated view straight to bind. bind
 * looks up every child by ID, wraps two included sub-layouts in their own binding classes, and
 * hands all results to the private constructor, which only stores them. If any required child is
 * absent, bind throws instead of returning a partial binding, so every public field of a returned
 * instance is non-null.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.ui.views.ExposeConstraintLayout;

/**
 * Instances are immutable holders: every field is final and set once in the constructor, and no
 * method changes any of them afterwards.
 */
public final class ItemSingleLineHolderBinding implements ViewBinding {
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clAppAll;

  @NonNull
  public final ConstraintLayout clCenterBottom;

  @NonNull
  public final ConstraintLayout clCenterCenter;

  @NonNull
  public final ConstraintLayout clRecommend;

  @NonNull
  public final FrameLayout flRecommendRvContainer;

  @NonNull
  public final FrameLayout flRecommendTvContainer;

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
   * Holds a binding of the included sub-layout, not a plain view, so the include's children are
   * reached through that binding's own fields.
   */
  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LayoutTitleNoMoreBinding layoutTitleNoMore;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llCenterTop;

  @NonNull
  public final RelativeLayout rlRanking;

  @NonNull
  public final AppCompatTextView tvDeeplinkTag;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final AppCompatTextView tvDescBottom;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRanking;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  @NonNull
  public final TextView tvRisingValue;

  /**
   * Private so that instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private ItemSingleLineHolderBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clAppAll,
      @NonNull ConstraintLayout clCenterBottom, @NonNull ConstraintLayout clCenterCenter,
      @NonNull ConstraintLayout clRecommend, @NonNull FrameLayout flRecommendRvContainer,
      @NonNull FrameLayout flRecommendTvContainer, @NonNull ImageView ivBtnIcon,
      @NonNull ImageView ivCenterBg, @NonNull AppCompatImageView ivCornerGift,
      @NonNull AppCompatImageView ivCornerMark, @NonNull AppCompatImageView ivGreenProtect,
      @NonNull ImageView ivIcon, @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
      @NonNull LayoutTitleNoMoreBinding layoutTitleNoMore, @NonNull LinearLayout llCenter,
      @NonNull LinearLayout llCenterTop, @NonNull RelativeLayout rlRanking,
      @NonNull AppCompatTextView tvDeeplinkTag, @NonNull TextView tvDesc,
      @NonNull AppCompatTextView tvDescBottom, @NonNull TextView tvName,
      @NonNull TextView tvRanking, @NonNull ShapeTextView tvRecommendLabel,
      @NonNull TextView tvRisingValue) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clAppAll = clAppAll;
    this.clCenterBottom = clCenterBottom;
    this.clCenterCenter = clCenterCenter;
    this.clRecommend = clRecommend;
    this.flRecommendRvContainer = flRecommendRvContainer;
    this.flRecommendTvContainer = flRecommendTvContainer;
    this.ivBtnIcon = ivBtnIcon;
    this.ivCenterBg = ivCenterBg;
    this.ivCornerGift = ivCornerGift;
    this.ivCornerMark = ivCornerMark;
    this.ivGreenProtect = ivGreenProtect;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.layoutTitleNoMore = layoutTitleNoMore;
    this.llCenter = llCenter;
    this.llCenterTop = llCenterTop;
    this.rlRanking = rlRanking;
    this.tvDeeplinkTag = tvDeeplinkTag;
    this.tvDesc = tvDesc;
    this.tvDescBottom = tvDescBottom;
    this.tvName = tvName;
    this.tvRanking = tvRanking;
    this.tvRecommendLabel = tvRecommendLabel;
    this.tvRisingValue = tvRisingValue;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout parameters on the layout's root element are not
    // resolved against any container, and the caller must add the returned root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attachToRoot false so the returned view is the layout root, not
    // parent, while parent still supplies layout params. Attaching is done by hand afterwards,
    // which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_single_line_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown only after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, for example one recycled by a list adapter. The
   * root must be an ExposeConstraintLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static ItemSingleLineHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below, with id
    // still holding the ID that failed. For example, if cl_app is absent but btn_download was
    // found, id equals R.id.cl_app when the block exits.
    missingId: {
      id = R.id.btn_download;
      // findChildViewById searches the descendants of rootView and returns null rather than
      // throwing when nothing matches, which is what the null checks rely on.
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // No lookup is needed for cl because it is the root itself. This cast runs before the
      // remaining checks, so a wrong root type fails with ClassCastException rather than the
      // missing-view error.
      ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      id = R.id.cl_app_all;
      ConstraintLayout clAppAll = ViewBindings.findChildViewById(rootView, id);
      if (clAppAll == null) {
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

      id = R.id.cl_recommend;
      ConstraintLayout clRecommend = ViewBindings.findChildViewById(rootView, id);
      if (clRecommend == null) {
        break missingId;
      }

      id = R.id.fl_recommend_rv_container;
      FrameLayout flRecommendRvContainer = ViewBindings.findChildViewById(rootView, id);
      if (flRecommendRvContainer == null) {
        break missingId;
      }

      id = R.id.fl_recommend_tv_container;
      FrameLayout flRecommendTvContainer = ViewBindings.findChildViewById(rootView, id);
      if (flRecommendTvContainer == null) {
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
      // The include is fetched as a plain View because its type comes from the included layout.
      // The nested bind below then resolves that layout's own children and may throw its own
      // missing-view error.
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.layout_title_no_more;
      View layoutTitleNoMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleNoMore == null) {
        break missingId;
      }
      // This follows the same pattern as the date include: first a null check on the include
      // itself, then a nested bind that checks the included layout's own IDs.
      LayoutTitleNoMoreBinding binding_layoutTitleNoMore = LayoutTitleNoMoreBinding.bind(layoutTitleNoMore);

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

      id = R.id.rl_ranking;
      RelativeLayout rlRanking = ViewBindings.findChildViewById(rootView, id);
      if (rlRanking == null) {
        break missingId;
      }

      id = R.id.tv_deeplink_tag;
      AppCompatTextView tvDeeplinkTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDeeplinkTag == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      id = R.id.tv_ranking;
      TextView tvRanking = ViewBindings.findChildViewById(rootView, id);
      if (tvRanking == null) {
        break missingId;
      }

      id = R.id.tv_recommend_label;
      ShapeTextView tvRecommendLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendLabel == null) {
        break missingId;
      }

      id = R.id.tv_rising_value;
      TextView tvRisingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRisingValue == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again here, so the root and cl
      // arguments are the same object.
      return new ItemSingleLineHolderBinding((ExposeConstraintLayout) rootView, btnDownload, cl,
          clApp, clAppAll, clCenterBottom, clCenterCenter, clRecommend, flRecommendRvContainer,
          flRecommendTvContainer, ivBtnIcon, ivCenterBg, ivCornerGift, ivCornerMark,
          ivGreenProtect, ivIcon, binding_layoutSingleLineDate, binding_layoutTitleNoMore, llCenter,
          llCenterTop, rlRanking, tvDeeplinkTag, tvDesc, tvDescBottom, tvName, tvRanking,
          tvRecommendLabel, tvRisingValue);
    }
    // getResourceName turns the numeric ID into its full resource name in the form
    // package:id/entry, so the message names the layout ID rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with an absent view and need no null
    // checks on its fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
