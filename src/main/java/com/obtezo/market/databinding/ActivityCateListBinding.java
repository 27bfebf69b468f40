/*
 * Binds the activity_cate_list layout: a MagicIndicator, a ViewPagerFixed and an included
 * empty-page layout that is exposed through LayoutTransparentNoNetBinding. bind looks up the three
 * ids in order and either returns the binding or throws, naming the first missing id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.ui.views.ViewPagerFixed;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityCateListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator miCateTitle;

  @NonNull
  public final ViewPagerFixed vpMain;

  /**
   * Holds the binding built from the view under zy_sort_empty_page, not that view itself.
   */
  @NonNull
  public final LayoutTransparentNoNetBinding zySortEmptyPage;

  private ActivityCateListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicIndicator miCateTitle, @NonNull ViewPagerFixed vpMain,
      @NonNull LayoutTransparentNoNetBinding zySortEmptyPage) {
    this.rootView = rootView;
    this.miCateTitle = miCateTitle;
    this.vpMain = vpMain;
    this.zySortEmptyPage = zySortEmptyPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root; parent, if any, only
    // supplies layout params, and addView below attaches the view when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_cate_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCateListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mi_cate_title;
      MagicIndicator miCateTitle = ViewBindings.findChildViewById(rootView, id);
      if (miCateTitle == null) {
        break missingId;
      }

      id = R.id.vp_main;
      ViewPagerFixed vpMain = ViewBindings.findChildViewById(rootView, id);
      if (vpMain == null) {
        break missingId;
      }

      id = R.id.zy_sort_empty_page;
      // Fetched as a plain View because it is the root of an included layout, and then wrapped by
      // LayoutTransparentNoNetBinding.bind.
      View zySortEmptyPage = ViewBindings.findChildViewById(rootView, id);
      if (zySortEmptyPage == null) {
        break missingId;
      }
      LayoutTransparentNoNetBinding binding_zySortEmptyPage = LayoutTransparentNoNetBinding.bind(zySortEmptyPage);

      // The cast requires the root to be a ConstraintLayout and runs only after all three lookups
      // have succeeded.
      return new ActivityCateListBinding((ConstraintLayout) rootView, miCateTitle, vpMain,
          binding_zySortEmptyPage);
    }
    // id still holds the lookup that returned null; getResourceName turns it into
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
