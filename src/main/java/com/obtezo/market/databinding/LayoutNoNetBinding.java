/*
 * Binds the layout_no_net layout, exposing its LinearLayout root both through getRoot and as
 * llCommonRefresh, plus one TextView found by id. The inflate overloads inflate the layout and
 * call bind. bind needs only one lookup, so it throws directly instead of using a labeled block.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutNoNetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCommonRefresh;

  @NonNull
  public final TextView tvNoNetRefresh;

  private LayoutNoNetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCommonRefresh,
      @NonNull TextView tvNoNetRefresh) {
    this.rootView = rootView;
    this.llCommonRefresh = llCommonRefresh;
    this.tvNoNetRefresh = tvNoNetRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoNetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so bind gets the layout root and not the parent;
    // the parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_no_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoNetBinding bind(@NonNull View rootView) {
    // llCommonRefresh is the root view itself, so it and getRoot() return the same instance, and a
    // root that is not a LinearLayout fails here with ClassCastException.
    LinearLayout llCommonRefresh = (LinearLayout) rootView;

    int id = R.id.tv_no_net_refresh;
    TextView tvNoNetRefresh = ViewBindings.findChildViewById(rootView, id);
    // With only this one required child, a null result goes straight to the exception carrying the
    // resource name of tv_no_net_refresh.
    if (tvNoNetRefresh == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutNoNetBinding((LinearLayout) rootView, llCommonRefresh, tvNoNetRefresh);
  }
}
