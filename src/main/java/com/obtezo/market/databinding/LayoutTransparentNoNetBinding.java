/*
 * Binds the layout_transparent_no_net layout, whose LinearLayout root is exposed both as rootView
 * and llCommonRefresh, plus the tvNoNetRefresh text view inside it. The inflate overloads inflate
 * the layout and delegate to bind. bind confirms the text view exists and otherwise throws with
 * its resource name.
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

public final class LayoutTransparentNoNetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind casts the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout llCommonRefresh;

  @NonNull
  public final TextView tvNoNetRefresh;

  private LayoutTransparentNoNetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCommonRefresh, @NonNull TextView tvNoNetRefresh) {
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
  public static LayoutTransparentNoNetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransparentNoNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent supplies layout parameters only. With attachToParent
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_transparent_no_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransparentNoNetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout llCommonRefresh = (LinearLayout) rootView;

      // Only one id is checked, so a failure message always names tv_no_net_refresh.
      id = R.id.tv_no_net_refresh;
      TextView tvNoNetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvNoNetRefresh == null) {
        break missingId;
      }

      return new LayoutTransparentNoNetBinding((LinearLayout) rootView, llCommonRefresh,
          tvNoNetRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
