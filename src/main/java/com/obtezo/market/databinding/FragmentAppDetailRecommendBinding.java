/*
 * Binds the fragment_app_detail_recommend layout, a NestedScrollView root holding three ad frames,
 * two recommend frames and a SearchLoadingLayout, all exposed as typed final fields. inflate
 * parses the layout and passes the root to bind. bind finds the six children by id in order and
 * stops at the first absent one with a NullPointerException naming it. sv is the root cast rather
 * than looked up, so sv and getRoot share one object.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

public final class FragmentAppDetailRecommendBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout flAd1;

  @NonNull
  public final FrameLayout flAd2;

  @NonNull
  public final FrameLayout flAd3;

  @NonNull
  public final FrameLayout flRecommend1;

  /**
   * Only recommend frames 1 and 4 have fields; bind looks up no other fl_recommend id.
   */
  @NonNull
  public final FrameLayout flRecommend4;

  @NonNull
  public final SearchLoadingLayout loadingView;

  @NonNull
  public final NestedScrollView sv;

  private FragmentAppDetailRecommendBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout flAd1, @NonNull FrameLayout flAd2, @NonNull FrameLayout flAd3,
      @NonNull FrameLayout flRecommend1, @NonNull FrameLayout flRecommend4,
      @NonNull SearchLoadingLayout loadingView, @NonNull NestedScrollView sv) {
    this.rootView = rootView;
    this.flAd1 = flAd1;
    this.flAd2 = flAd2;
    this.flAd3 = flAd3;
    this.flRecommend1 = flRecommend1;
    this.flRecommend4 = flRecommend4;
    this.loadingView = loadingView;
    this.sv = sv;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppDetailRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppDetailRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; the parent, when given, only
    // supplies layout params, and a true flag then needs it to be non-null.
    View root = inflater.inflate(R.layout.fragment_app_detail_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppDetailRecommendBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The order matters only for the error message: with both fl_ad_1 and loading_view absent,
      // only fl_ad_1 is reported.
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

      id = R.id.fl_ad_3;
      FrameLayout flAd3 = ViewBindings.findChildViewById(rootView, id);
      if (flAd3 == null) {
        break missingId;
      }

      id = R.id.fl_recommend_1;
      FrameLayout flRecommend1 = ViewBindings.findChildViewById(rootView, id);
      if (flRecommend1 == null) {
        break missingId;
      }

      id = R.id.fl_recommend_4;
      FrameLayout flRecommend4 = ViewBindings.findChildViewById(rootView, id);
      if (flRecommend4 == null) {
        break missingId;
      }

      id = R.id.loading_view;
      SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The scroll view is the root, so it is cast rather than searched for; any other root type
      // throws ClassCastException.
      NestedScrollView sv = (NestedScrollView) rootView;

      return new FragmentAppDetailRecommendBinding((NestedScrollView) rootView, flAd1, flAd2, flAd3,
          flRecommend1, flRecommend4, loadingView, sv);
    }
    // A missing loading_view leaves id at R.id.loading_view, so the message ends in
    // id/loading_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
