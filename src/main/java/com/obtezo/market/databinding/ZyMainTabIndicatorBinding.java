/*
 * Gives typed access to one main tab indicator's icon, title text and update-count text. The
 * object comes from inflate(), which inflates the layout and hands the root to bind(), or from
 * calling bind() on a root inflated elsewhere. bind() checks the three children in a fixed order
 * and throws rather than return a partly filled object.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_main_tab_indicator: one main tab's icon, title and update badge.
 */
public final class ZyMainTabIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView zyImgIndicator;

  @NonNull
  public final TextView zyTxtIndicator;

  /**
   * Always present once bound, because bind() fails rather than leave it null, so callers can set
   * its text or visibility without a null check.
   */
  @NonNull
  public final TextView zyUpdateCount;

  private ZyMainTabIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView zyImgIndicator, @NonNull TextView zyTxtIndicator,
      @NonNull TextView zyUpdateCount) {
    this.rootView = rootView;
    this.zyImgIndicator = zyImgIndicator;
    this.zyTxtIndicator = zyTxtIndicator;
    this.zyUpdateCount = zyUpdateCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyMainTabIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyMainTabIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and attaching is a separate step that
    // attachToParent controls. With attachToParent true and parent null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.zy_main_tab_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyMainTabIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break leaves id at that view's id. For example, a missing
    // zy_txt_indicator produces a message with its resource name, since zy_img_indicator was
    // already found.
    missingId: {
      id = R.id.zy_img_indicator;
      ImageView zyImgIndicator = ViewBindings.findChildViewById(rootView, id);
      if (zyImgIndicator == null) {
        break missingId;
      }

      id = R.id.zy_txt_indicator;
      TextView zyTxtIndicator = ViewBindings.findChildViewById(rootView, id);
      if (zyTxtIndicator == null) {
        break missingId;
      }

      id = R.id.zy_update_count;
      TextView zyUpdateCount = ViewBindings.findChildViewById(rootView, id);
      if (zyUpdateCount == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout, else ClassCastException.
      return new ZyMainTabIndicatorBinding((RelativeLayout) rootView, zyImgIndicator,
          zyTxtIndicator, zyUpdateCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
