/*
 * Binds the fragment_app_detail layout, whose root is a NestedScrollView, to typed fields: six
 * plain views and nine included sub-layouts that get their own binding objects. bind walks fifteen
 * ids in a fixed order. For each include it finds the include's root view by id and passes that
 * view to the matching child binding's bind, so the parent stores finished child bindings rather
 * than raw views. sv is not looked up: it is the root cast, so sv and getRoot return the same
 * object. Both inflate methods end in bind, and the first id found missing aborts binding with a
 * NullPointerException.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class FragmentAppDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout clHorizontal;

  @NonNull
  public final FrameLayout flAd1;

  @NonNull
  public final FrameLayout flAd2;

  /**
   * Bound under the id item_app_detail_deeplink_introduce but typed as
   * ItemAppDetailIntroduceBinding, so the field name and its binding class do not match one to
   * one.
   */
  @NonNull
  public final ItemAppDetailIntroduceBinding itemAppDetailDeeplinkIntroduce;

  @NonNull
  public final ItemAppDetailGiftPackBinding itemAppDetailGiftPack;

  @NonNull
  public final ItemAppDetailUpdateDetailsBinding itemAppDetailUpdateDetails;

  @NonNull
  public final ItemAppDetailWarningTipBinding itemAppDetailWarningTip;

  /**
   * The three placeholder fields share one binding class, with one object for each include id;
   * each wraps a separate view found under its own id.
   */
  @NonNull
  public final LayoutListPlaceholderHorizontalBinding layoutHorizontalListPlaceholder1;

  @NonNull
  public final LayoutListPlaceholderHorizontalBinding layoutHorizontalListPlaceholder2;

  @NonNull
  public final LayoutListPlaceholderHorizontalBinding layoutHorizontalListPlaceholder3;

  @NonNull
  public final LayoutListPlaceholderPreviewBinding layoutListPlaceholderPreview;

  @NonNull
  public final LayoutTitleNoMoreBinding layoutTitleNoMore;

  @NonNull
  public final RelativeLayout rlComment;

  @NonNull
  public final RecyclerView rvHorizontal;

  @NonNull
  public final RecyclerView rvPreview;

  /**
   * Holds the same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final NestedScrollView sv;

  private FragmentAppDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clHorizontal, @NonNull FrameLayout flAd1,
      @NonNull FrameLayout flAd2, @NonNull ItemAppDetailIntroduceBinding itemAppDetailDeeplinkIntroduce,
      @NonNull ItemAppDetailGiftPackBinding itemAppDetailGiftPack,
      @NonNull ItemAppDetailUpdateDetailsBinding itemAppDetailUpdateDetails,
      @NonNull ItemAppDetailWarningTipBinding itemAppDetailWarningTip,
      @NonNull LayoutListPlaceholderHorizontalBinding layoutHorizontalListPlaceholder1,
      @NonNull LayoutListPlaceholderHorizontalBinding layoutHorizontalListPlaceholder2,
      @NonNull LayoutListPlaceholderHorizontalBinding layoutHorizontalListPlaceholder3,
      @NonNull LayoutListPlaceholderPreviewBinding layoutListPlaceholderPreview,
      @NonNull LayoutTitleNoMoreBinding layoutTitleNoMore, @NonNull RelativeLayout rlComment,
      @NonNull RecyclerView rvHorizontal, @NonNull RecyclerView rvPreview,
      @NonNull NestedScrollView sv) {
    this.rootView = rootView;
    this.clHorizontal = clHorizontal;
    this.flAd1 = flAd1;
    this.flAd2 = flAd2;
    this.itemAppDetailDeeplinkIntroduce = itemAppDetailDeeplinkIntroduce;
    this.itemAppDetailGiftPack = itemAppDetailGiftPack;
    this.itemAppDetailUpdateDetails = itemAppDetailUpdateDetails;
    this.itemAppDetailWarningTip = itemAppDetailWarningTip;
    this.layoutHorizontalListPlaceholder1 = layoutHorizontalListPlaceholder1;
    this.layoutHorizontalListPlaceholder2 = layoutHorizontalListPlaceholder2;
    this.layoutHorizontalListPlaceholder3 = layoutHorizontalListPlaceholder3;
    this.layoutListPlaceholderPreview = layoutListPlaceholderPreview;
    this.layoutTitleNoMore = layoutTitleNoMore;
    this.rlComment = rlComment;
    this.rvHorizontal = rvHorizontal;
    this.rvPreview = rvPreview;
    this.sv = sv;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params, and attachToRoot stays false so the returned view
    // is the layout's own root.
    View root = inflater.inflate(R.layout.fragment_app_detail, parent, false);
    if (attachToParent) {
      // Passing true with a null parent fails here, so attaching needs a real container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppDetailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl_horizontal;
      ConstraintLayout clHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (clHorizontal == null) {
        break missingId;
      }

      id = R.id.fl_ad_1;
      FrameLayout flAd1 = ViewBindings.findChildViewById(rootView, id);
      if (flAd1 == null) {
        break missingId;
      }

      id = R.id.fl_ad_2;
      FrameLayout flAd2 = ViewBindings.findChildViewById(rootView, id);
      if (flAd2 == null) {
        break missingId;
      }

      // For an include, only its root is located by id; the next step turns that view into the
      // nested binding object.
      id = R.id.item_app_detail_deeplink_introduce;
      View itemAppDetailDeeplinkIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (itemAppDetailDeeplinkIntroduce == null) {
        break missingId;
      }
      // The nested bind runs before the next id is tried, so the includes are bound in the same
      // order as the plain views are checked.
      ItemAppDetailIntroduceBinding binditemAppDetailDeeplinkIntroduce = ItemAppDetailIntroduceBinding.bind(itemAppDetailDeeplinkIntroduce);

      id = R.id.item_app_detail_gift_pack;
      View itemAppDetailGiftPack = ViewBindings.findChildViewById(rootView, id);
      if (itemAppDetailGiftPack == null) {
        break missingId;
      }
      ItemAppDetailGiftPackBinding binditemAppDetailGiftPack = ItemAppDetailGiftPackBinding.bind(itemAppDetailGiftPack);

      id = R.id.item_app_detail_update_details;
      View itemAppDetailUpdateDetails = ViewBindings.findChildViewById(rootView, id);
      if (itemAppDetailUpdateDetails == null) {
        break missingId;
      }
      ItemAppDetailUpdateDetailsBinding binditemAppDetailUpdateDetails = ItemAppDetailUpdateDetailsBinding.bind(itemAppDetailUpdateDetails);

      id = R.id.item_app_detail_warning_tip;
      View itemAppDetailWarningTip = ViewBindings.findChildViewById(rootView, id);
      if (itemAppDetailWarningTip == null) {
        break missingId;
      }
      ItemAppDetailWarningTipBinding binditemAppDetailWarningTip = ItemAppDetailWarningTipBinding.bind(itemAppDetailWarningTip);

      id = R.id.layout_horizontal_list_placeholder_1;
      View layoutHorizontalListPlaceholder1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHorizontalListPlaceholder1 == null) {
        break missingId;
      }
      // Each placeholder id gets its own call to the same bind, which yields three separate
      // objects over three separate views.
      LayoutListPlaceholderHorizontalBinding binlayoutHorizontalListPlaceholder1 = LayoutListPlaceholderHorizontalBinding.bind(layoutHorizontalListPlaceholder1);

      id = R.id.layout_horizontal_list_placeholder_2;
      View layoutHorizontalListPlaceholder2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHorizontalListPlaceholder2 == null) {
        break missingId;
      }
      LayoutListPlaceholderHorizontalBinding binlayoutHorizontalListPlaceholder2 = LayoutListPlaceholderHorizontalBinding.bind(layoutHorizontalListPlaceholder2);

      id = R.id.layout_horizontal_list_placeholder_3;
      View layoutHorizontalListPlaceholder3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHorizontalListPlaceholder3 == null) {
        break missingId;
      }
      LayoutListPlaceholderHorizontalBinding binlayoutHorizontalListPlaceholder3 = LayoutListPlaceholderHorizontalBinding.bind(layoutHorizontalListPlaceholder3);

      id = R.id.layout_list_placeholder_preview;
      View layoutListPlaceholderPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutListPlaceholderPreview == null) {
        break missingId;
      }
      LayoutListPlaceholderPreviewBinding binlayoutListPlaceholderPreview = LayoutListPlaceholderPreviewBinding.bind(layoutListPlaceholderPreview);

      id = R.id.layout_title_no_more;
      View layoutTitleNoMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleNoMore == null) {
        break missingId;
      }
      // This is the last include; the remaining lookups are plain views stored without wrapping.
      LayoutTitleNoMoreBinding binlayoutTitleNoMore = LayoutTitleNoMoreBinding.bind(layoutTitleNoMore);

      id = R.id.rl_comment;
      RelativeLayout rlComment = ViewBindings.findChildViewById(rootView, id);
      if (rlComment == null) {
        break missingId;
      }

      id = R.id.rv_horizontal;
      RecyclerView rvHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rvHorizontal == null) {
        break missingId;
      }

      id = R.id.rv_preview;
      RecyclerView rvPreview = ViewBindings.findChildViewById(rootView, id);
      if (rvPreview == null) {
        break missingId;
      }

      // The root doubles as sv because findChildViewById never matches the root itself; a root
      // that is not a NestedScrollView throws ClassCastException here.
      NestedScrollView sv = (NestedScrollView) rootView;

      // Arguments must follow the constructor's parameter order exactly. Several share a type (two
      // FrameLayouts, two RecyclerViews, three placeholder bindings), so a swapped pair would
      // still compile but would wire the wrong views.
      return new FragmentAppDetailBinding((NestedScrollView) rootView, clHorizontal, flAd1, flAd2,
          binditemAppDetailDeeplinkIntroduce, binditemAppDetailGiftPack, binditemAppDetailUpdateDetails,
          binditemAppDetailWarningTip, binlayoutHorizontalListPlaceholder1,
          binlayoutHorizontalListPlaceholder2, binlayoutHorizontalListPlaceholder3,
          binlayoutListPlaceholderPreview, binlayoutTitleNoMore, rlComment, rvHorizontal,
          rvPreview, sv);
    }
    // If rv_preview is absent, id still holds R.id.rv_preview from its assignment just before the
    // break, so the message ends in id/rv_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
