/*
 * Binds the zy_fragment_main_menu layout to typed fields: a RelativeLayout root holding nine
 * required views, among them a SmartRefreshLayout, two header views, a MagicIndicator, a
 * ViewPagerFixed and a CommonMainTitleView. inflate builds the view tree and hands its root to
 * bind. bind resolves all nine ids in a fixed order and either returns a binding with every field
 * set or throws naming the first missing id. The fields only hold references; nothing here sets up
 * listeners or adapters between the views.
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

import com.market.view.CommonMainTitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.refresh.MainRefreshHeader;
import com.obtezo.ui.views.ViewPagerFixed;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ZyFragmentMainMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * A RelativeLayout found by id below the root, so it is a different object from rootView even
   * though both have the same type.
   */
  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final CommonMainTitleView zyCommonTitle;

  @NonNull
  public final FrameLayout zyFlSecondContainer;

  @NonNull
  public final MagicIndicator zyIndicator;

  @NonNull
  public final MainRefreshHeader zyOneHeader;

  @NonNull
  public final SmartRefreshLayout zyRefreshLayout;

  @NonNull
  public final TwoLevelHeader zyTwoHeader;

  @NonNull
  public final ViewPagerFixed zyViewpager;

  /**
   * Private and called only from bind, so every field is non-null once a binding exists.
   */
  private ZyFragmentMainMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llTitle, @NonNull RelativeLayout rlMain,
      @NonNull CommonMainTitleView zyCommonTitle, @NonNull FrameLayout zyFlSecondContainer,
      @NonNull MagicIndicator zyIndicator, @NonNull MainRefreshHeader zyOneHeader,
      @NonNull SmartRefreshLayout zyRefreshLayout, @NonNull TwoLevelHeader zyTwoHeader,
      @NonNull ViewPagerFixed zyViewpager) {
    this.rootView = rootView;
    this.llTitle = llTitle;
    this.rlMain = rlMain;
    this.zyCommonTitle = zyCommonTitle;
    this.zyFlSecondContainer = zyFlSecondContainer;
    this.zyIndicator = zyIndicator;
    this.zyOneHeader = zyOneHeader;
    this.zyRefreshLayout = zyRefreshLayout;
    this.zyTwoHeader = zyTwoHeader;
    this.zyViewpager = zyViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyFragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyFragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false; attaching happens only through addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.zy_fragment_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyFragmentMainMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order from ll_title to zy_viewpager and stop at the first null; for
    // example, if zy_indicator and zy_viewpager are both missing, five lookups run and the message
    // names only zy_indicator.
    missingId: {
      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rl_main;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.zy_common_title;
      // The declared type must match the view in the layout; a view with this id but of an
      // unrelated class fails at this assignment with ClassCastException rather than at the null
      // check.
      CommonMainTitleView zyCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (zyCommonTitle == null) {
        break missingId;
      }

      id = R.id.zy_fl_second_container;
      FrameLayout zyFlSecondContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyFlSecondContainer == null) {
        break missingId;
      }

      id = R.id.zy_indicator;
      MagicIndicator zyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (zyIndicator == null) {
        break missingId;
      }

      id = R.id.zy_one_header;
      MainRefreshHeader zyOneHeader = ViewBindings.findChildViewById(rootView, id);
      if (zyOneHeader == null) {
        break missingId;
      }

      id = R.id.zy_refresh_layout;
      SmartRefreshLayout zyRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (zyRefreshLayout == null) {
        break missingId;
      }

      id = R.id.zy_two_header;
      TwoLevelHeader zyTwoHeader = ViewBindings.findChildViewById(rootView, id);
      if (zyTwoHeader == null) {
        break missingId;
      }

      id = R.id.zy_viewpager;
      ViewPagerFixed zyViewpager = ViewBindings.findChildViewById(rootView, id);
      if (zyViewpager == null) {
        break missingId;
      }

      // The root cast comes last, after all nine lookups; a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new ZyFragmentMainMenuBinding((RelativeLayout) rootView, llTitle, rlMain, zyCommonTitle,
          zyFlSecondContainer, zyIndicator, zyOneHeader, zyRefreshLayout, zyTwoHeader, zyViewpager);
    }
    // getResourceName gives the full resource name of the failing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
