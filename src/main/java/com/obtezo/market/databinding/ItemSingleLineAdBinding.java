/*
 * Binds the item_single_line_ad layout to typed fields for a row whose root is a
 * NativeSelfRenderAdContainer. inflate builds the view tree from the layout, adds it to a parent
 * if asked, and hands the root to bind. bind finds each required child by id in a fixed order and
 * only then calls the private constructor. If any lookup comes back null, bind stops at that view
 * and throws with its resource name, so a binding object exists only when every child was found.
 * The included date row is wrapped in its own LayoutSingleLineDateBinding rather than flattened
 * into this class.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;

public final class ItemSingleLineAdBinding implements ViewBinding {
  @NonNull
  private final NativeSelfRenderAdContainer rootView;

  @NonNull
  public final AdDownloadProgressButton btnDownload;

  @NonNull
  public final ImageView ivBtnIcon;

  @NonNull
  public final ImageView ivCenterBg;

  @NonNull
  public final AppCompatImageView ivCornerGift;

  @NonNull
  public final AppCompatImageView ivCornerMark;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LayoutSingleLineDateBinding layoutSingleLineDate;

  @NonNull
  public final LinearLayout llAd;

  @NonNull
  public final ConstraintLayout llCenterTop;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llSpreadImageContainer;

  @NonNull
  public final RelativeLayout rlCenter;

  @NonNull
  public final AppCompatTextView tvAd;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeTextView tvRecommendLabel;

  @NonNull
  public final AppCompatTextView tvTag;

  @NonNull
  public final View vDivider;

  @NonNull
  public final ImageView zyIvFenvezoTag;

  @NonNull
  public final NativeSelfRenderAdContainer zyNsracLayout;

  @NonNull
  public final ConstraintLayout zyRlAdroiapi;

  @NonNull
  public final RelativeLayout zyRlAppIcon;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null as
   * annotated.
   */
  private ItemSingleLineAdBinding(@NonNull NativeSelfRenderAdContainer rootView,
      @NonNull AdDownloadProgressButton btnDownload, @NonNull ImageView ivBtnIcon,
      @NonNull ImageView ivCenterBg, @NonNull AppCompatImageView ivCornerGift,
      @NonNull AppCompatImageView ivCornerMark, @NonNull ImageView ivIcon,
      @NonNull LayoutSingleLineDateBinding layoutSingleLineDate, @NonNull LinearLayout llAd,
      @NonNull ConstraintLayout llCenterTop, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llSpreadImageContainer, @NonNull RelativeLayout rlCenter,
      @NonNull AppCompatTextView tvAd, @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull ShapeTextView tvRecommendLabel, @NonNull AppCompatTextView tvTag,
      @NonNull View vDivider, @NonNull ImageView zyIvFenvezoTag,
      @NonNull NativeSelfRenderAdContainer zyNsracLayout, @NonNull ConstraintLayout zyRlAdroiapi,
      @NonNull RelativeLayout zyRlAppIcon) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.ivBtnIcon = ivBtnIcon;
    this.ivCenterBg = ivCenterBg;
    this.ivCornerGift = ivCornerGift;
    this.ivCornerMark = ivCornerMark;
    this.ivIcon = ivIcon;
    this.layoutSingleLineDate = layoutSingleLineDate;
    this.llAd = llAd;
    this.llCenterTop = llCenterTop;
    this.llContainer = llContainer;
    this.llSpreadImageContainer = llSpreadImageContainer;
    this.rlCenter = rlCenter;
    this.tvAd = tvAd;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvRecommendLabel = tvRecommendLabel;
    this.tvTag = tvTag;
    this.vDivider = vDivider;
    this.zyIvFenvezoTag = zyIvFenvezoTag;
    this.zyNsracLayout = zyNsracLayout;
    this.zyRlAdroiapi = zyRlAdroiapi;
    this.zyRlAppIcon = zyRlAppIcon;
  }

  @Override
  @NonNull
  public NativeSelfRenderAdContainer getRoot() {
    // The returned container is the same view that bind received, typed as
    // NativeSelfRenderAdContainer because bind cast it.
    return rootView;
  }

  @NonNull
  public static ItemSingleLineAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no parent-derived layout
    // params and the caller must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the layout root and not the parent.
    // The parent only supplies layout params here, and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_single_line_ad, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Labelled block: every break lands after it with id holding the lookup that failed, and only
    // the fully successful path returns from inside.
    missingId: {
      id = R.id.btn_download;
      // findChildViewById searches the root's descendants, so ids are matched below the root and
      // not on the root itself.
      AdDownloadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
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

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_single_line_date;
      View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleLineDate == null) {
        break missingId;
      }
      // Reached only once the included view exists; the nested binding then resolves that layout's
      // own children.
      LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

      id = R.id.ll_ad;
      LinearLayout llAd = ViewBindings.findChildViewById(rootView, id);
      if (llAd == null) {
        break missingId;
      }

      id = R.id.ll_center_top;
      ConstraintLayout llCenterTop = ViewBindings.findChildViewById(rootView, id);
      if (llCenterTop == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_spread_image_container;
      LinearLayout llSpreadImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSpreadImageContainer == null) {
        break missingId;
      }

      id = R.id.rl_center;
      RelativeLayout rlCenter = ViewBindings.findChildViewById(rootView, id);
      if (rlCenter == null) {
        break missingId;
      }

      id = R.id.tv_ad;
      AppCompatTextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      id = R.id.tv_tag;
      AppCompatTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.zy_iv_fenvezo_tag;
      ImageView zyIvFenvezoTag = ViewBindings.findChildViewById(rootView, id);
      if (zyIvFenvezoTag == null) {
        break missingId;
      }

      // The root container doubles as this field. A cast is used instead of a lookup because the
      // child search does not match the root. A root of another type fails here with
      // ClassCastException rather than with the missing-view error.
      NativeSelfRenderAdContainer zyNsracLayout = (NativeSelfRenderAdContainer) rootView;

      id = R.id.zy_rl_adroiapi;
      ConstraintLayout zyRlAdroiapi = ViewBindings.findChildViewById(rootView, id);
      if (zyRlAdroiapi == null) {
        break missingId;
      }

      id = R.id.zy_rl_app_icon;
      RelativeLayout zyRlAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (zyRlAppIcon == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and zyNsracLayout refer to one
      // object.
      return new ItemSingleLineAdBinding((NativeSelfRenderAdContainer) rootView, btnDownload,
          ivBtnIcon, ivCenterBg, ivCornerGift, ivCornerMark, ivIcon, binding_layoutSingleLineDate,
          llAd, llCenterTop, llContainer, llSpreadImageContainer, rlCenter, tvAd, tvDesc, tvName,
          tvRecommendLabel, tvTag, vDivider, zyIvFenvezoTag, zyNsracLayout, zyRlAdroiapi,
          zyRlAppIcon);
    }
    // Example: if both iv_icon and tv_ad are absent, iv_icon is checked first, so id still holds
    // R.id.iv_icon and the message ends with a name of the form package:id/iv_icon.
    // getResourceName itself throws Resources.NotFoundException for an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException carrying that name, so the caller sees which
    // required view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
