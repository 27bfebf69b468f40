/*
 * Binds the zy_fragment_main_common layout, a RelativeLayout root with one required FrameLayout
 * child, to typed fields; inflate creates the view tree and bind resolves the child by id or
 * throws.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ZyFragmentMainCommonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout zyCommonFlLayout;

  private ZyFragmentMainCommonBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout zyCommonFlLayout) {
    this.rootView = rootView;
    this.zyCommonFlLayout = zyCommonFlLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyFragmentMainCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyFragmentMainCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take the root's layout params from
    // parent without adding it; addView below does the attaching when asked, and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.zy_fragment_main_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyFragmentMainCommonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With a single lookup, the only id a break can ever report is zy_common_fl_layout.
    missingId: {
      id = R.id.zy_common_fl_layout;
      FrameLayout zyCommonFlLayout = ViewBindings.findChildViewById(rootView, id);
      if (zyCommonFlLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, even when the child was
      // found.
      return new ZyFragmentMainCommonBinding((RelativeLayout) rootView, zyCommonFlLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
