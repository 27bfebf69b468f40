/*
 * Binds the zy_fragment_main_single layout, a LinearLayout root with a NoScrollViewPager and a
 * RecyclerView, to typed fields. inflate builds the tree and calls bind, which looks both children
 * up by id and throws naming the first one missing.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.cutsom.NoScrollViewPager;

public final class ZyFragmentMainSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoScrollViewPager nsvLayout;

  @NonNull
  public final RecyclerView zyRvTab;

  /**
   * Only bind calls this, after both lookups have returned non-null.
   */
  private ZyFragmentMainSingleBinding(@NonNull LinearLayout rootView,
      @NonNull NoScrollViewPager nsvLayout, @NonNull RecyclerView zyRvTab) {
    this.rootView = rootView;
    this.nsvLayout = nsvLayout;
    this.zyRvTab = zyRvTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyFragmentMainSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyFragmentMainSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the root is attached solely by addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.zy_fragment_main_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyFragmentMainSingleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // nsv_layout is checked before zy_rv_tab, so if both are missing the message names nsv_layout
    // and zy_rv_tab is never looked up.
    missingId: {
      id = R.id.nsv_layout;
      NoScrollViewPager nsvLayout = ViewBindings.findChildViewById(rootView, id);
      if (nsvLayout == null) {
        break missingId;
      }

      id = R.id.zy_rv_tab;
      RecyclerView zyRvTab = ViewBindings.findChildViewById(rootView, id);
      if (zyRvTab == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when both children were
      // found.
      return new ZyFragmentMainSingleBinding((LinearLayout) rootView, nsvLayout, zyRvTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
