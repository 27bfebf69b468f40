/*
 * Binds the views of R.layout.zy_activity_main_new to typed final fields, so callers can reach
 * them without repeated lookups. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each required child by id in a fixed order and builds the instance only when
 * every one is found; otherwise it throws, naming the first missing id. The five side tabs and the
 * empty page are wrapped in their own nested bindings. No field changes after construction.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.CommonDownloadEntranceView;
import com.market.view.CommonMainTitleView;
import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ZyActivityMainNewBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind casts the view it is given to RelativeLayout, so a layout with
   * another root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlToolbarLayout;

  @NonNull
  public final CommonDownloadEntranceView zyCommonDownloadEntranceView;

  @NonNull
  public final CommonMainTitleView zyCommonTitle;

  @NonNull
  public final FrameLayout zyFlContainer;

  @NonNull
  public final LinearLayout zyLlSide;

  /**
   * Nested binding for the view under R.id.zy_ll_side_tab_1. Tabs 2 to 5 follow the same pattern
   * with their own ids, so the five bindings are distinct objects of one class.
   */
  @NonNull
  public final ZyMainTabIndicatorBinding zyLlSideTab1;

  @NonNull
  public final ZyMainTabIndicatorBinding zyLlSideTab2;

  @NonNull
  public final ZyMainTabIndicatorBinding zyLlSideTab3;

  @NonNull
  public final ZyMainTabIndicatorBinding zyLlSideTab4;

  @NonNull
  public final ZyMainTabIndicatorBinding zyLlSideTab5;

  @NonNull
  public final MagicIndicator zyMagicMain;

  /**
   * Refers to the same object as rootView, because bind takes it from the root cast instead of a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout zyMainFrameContainer;

  @NonNull
  public final SearchLoadingLayout zySlLayout;

  /**
   * Built in bind only after the view with id zy_sort_empty_page has been found.
   */
  @NonNull
  public final LayoutTransparentNoNetBinding zySortEmptyPage;

  /**
   * Private, so instances come only from bind, which null-checks every argument before this runs.
   */
  private ZyActivityMainNewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlToolbarLayout,
      @NonNull CommonDownloadEntranceView zyCommonDownloadEntranceView,
      @NonNull CommonMainTitleView zyCommonTitle, @NonNull FrameLayout zyFlContainer,
      @NonNull LinearLayout zyLlSide, @NonNull ZyMainTabIndicatorBinding zyLlSideTab1,
      @NonNull ZyMainTabIndicatorBinding zyLlSideTab2,
      @NonNull ZyMainTabIndicatorBinding zyLlSideTab3,
      @NonNull ZyMainTabIndicatorBinding zyLlSideTab4,
      @NonNull ZyMainTabIndicatorBinding zyLlSideTab5, @NonNull MagicIndicator zyMagicMain,
      @NonNull RelativeLayout zyMainFrameContainer, @NonNull SearchLoadingLayout zySlLayout,
      @NonNull LayoutTransparentNoNetBinding zySortEmptyPage) {
    this.rootView = rootView;
    this.rlToolbarLayout = rlToolbarLayout;
    this.zyCommonDownloadEntranceView = zyCommonDownloadEntranceView;
    this.zyCommonTitle = zyCommonTitle;
    this.zyFlContainer = zyFlContainer;
    this.zyLlSide = zyLlSide;
    this.zyLlSideTab1 = zyLlSideTab1;
    this.zyLlSideTab2 = zyLlSideTab2;
    this.zyLlSideTab3 = zyLlSideTab3;
    this.zyLlSideTab4 = zyLlSideTab4;
    this.zyLlSideTab5 = zyLlSideTab5;
    this.zyMagicMain = zyMagicMain;
    this.zyMainFrameContainer = zyMainFrameContainer;
    this.zySlLayout = zySlLayout;
    this.zySortEmptyPage = zySortEmptyPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is attached nowhere.
   */
  @NonNull
  public static ZyActivityMainNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyActivityMainNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it returns the layout's own root rather than the
    // parent. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.zy_activity_main_new, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyActivityMainNewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id of the view that just
    // came back null. The return inside this block is the only way out when all views are present.
    missingId: {
      id = R.id.rl_toolbar_layout;
      RelativeLayout rlToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbarLayout == null) {
        break missingId;
      }

      id = R.id.zy_common_download_entrance_view;
      CommonDownloadEntranceView zyCommonDownloadEntranceView = ViewBindings.findChildViewById(rootView, id);
      if (zyCommonDownloadEntranceView == null) {
        break missingId;
      }

      id = R.id.zy_common_title;
      CommonMainTitleView zyCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (zyCommonTitle == null) {
        break missingId;
      }

      id = R.id.zy_fl_container;
      FrameLayout zyFlContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyFlContainer == null) {
        break missingId;
      }

      id = R.id.zy_ll_side;
      LinearLayout zyLlSide = ViewBindings.findChildViewById(rootView, id);
      if (zyLlSide == null) {
        break missingId;
      }

      // The tab is found as a plain View and null-checked first; only then is it wrapped in the
      // nested binding.
      id = R.id.zy_ll_side_tab_1;
      View zyLlSideTab1 = ViewBindings.findChildViewById(rootView, id);
      if (zyLlSideTab1 == null) {
        break missingId;
      }
      ZyMainTabIndicatorBinding binding_zyLlSideTab1 = ZyMainTabIndicatorBinding.bind(zyLlSideTab1);

      id = R.id.zy_ll_side_tab_2;
      View zyLlSideTab2 = ViewBindings.findChildViewById(rootView, id);
      if (zyLlSideTab2 == null) {
        break missingId;
      }
      ZyMainTabIndicatorBinding binding_zyLlSideTab2 = ZyMainTabIndicatorBinding.bind(zyLlSideTab2);

      id = R.id.zy_ll_side_tab_3;
      View zyLlSideTab3 = ViewBindings.findChildViewById(rootView, id);
      if (zyLlSideTab3 == null) {
        break missingId;
      }
      ZyMainTabIndicatorBinding binding_zyLlSideTab3 = ZyMainTabIndicatorBinding.bind(zyLlSideTab3);

      id = R.id.zy_ll_side_tab_4;
      View zyLlSideTab4 = ViewBindings.findChildViewById(rootView, id);
      if (zyLlSideTab4 == null) {
        break missingId;
      }
      ZyMainTabIndicatorBinding binding_zyLlSideTab4 = ZyMainTabIndicatorBinding.bind(zyLlSideTab4);

      id = R.id.zy_ll_side_tab_5;
      View zyLlSideTab5 = ViewBindings.findChildViewById(rootView, id);
      if (zyLlSideTab5 == null) {
        break missingId;
      }
      ZyMainTabIndicatorBinding binding_zyLlSideTab5 = ZyMainTabIndicatorBinding.bind(zyLlSideTab5);

      id = R.id.zy_magic_main;
      MagicIndicator zyMagicMain = ViewBindings.findChildViewById(rootView, id);
      if (zyMagicMain == null) {
        break missingId;
      }

      // This view is not looked up; the root itself is used. If the root is not a RelativeLayout,
      // this cast throws ClassCastException before the remaining lookups run.
      RelativeLayout zyMainFrameContainer = (RelativeLayout) rootView;

      id = R.id.zy_sl_layout;
      SearchLoadingLayout zySlLayout = ViewBindings.findChildViewById(rootView, id);
      if (zySlLayout == null) {
        break missingId;
      }

      id = R.id.zy_sort_empty_page;
      View zySortEmptyPage = ViewBindings.findChildViewById(rootView, id);
      if (zySortEmptyPage == null) {
        break missingId;
      }
      LayoutTransparentNoNetBinding binding_zySortEmptyPage = LayoutTransparentNoNetBinding.bind(zySortEmptyPage);

      return new ZyActivityMainNewBinding((RelativeLayout) rootView, rlToolbarLayout,
          zyCommonDownloadEntranceView, zyCommonTitle, zyFlContainer, zyLlSide, binding_zyLlSideTab1,
          binding_zyLlSideTab2, binding_zyLlSideTab3, binding_zyLlSideTab4, binding_zyLlSideTab5,
          zyMagicMain, zyMainFrameContainer, zySlLayout, binding_zySortEmptyPage);
    }
    // getResourceName turns the numeric id into its package:type/name form. For example, an absent
    // zy_magic_main gives a message ending in that full name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
