/*
 * Binds the layout_vertical_footer layout: a FrameLayout root holding a ProgressBar, a
 * LinearLayout and a footer TextView. The inflate overloads inflate the layout and pass the view
 * to bind. bind requires all three children and returns an instance only when each was found;
 * otherwise it throws NullPointerException naming the first absent id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutVerticalFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar gifPullUp;

  @NonNull
  public final LinearLayout llCommFooter;

  @NonNull
  public final TextView zyFooterTextview;

  private LayoutVerticalFooterBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar gifPullUp, @NonNull LinearLayout llCommFooter,
      @NonNull TextView zyFooterTextview) {
    this.rootView = rootView;
    this.gifPullUp = gifPullUp;
    this.llCommFooter = llCommFooter;
    this.zyFooterTextview = zyFooterTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVerticalFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVerticalFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means inflate returns the new root without attaching it. Attaching, when requested, is
    // done explicitly by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_vertical_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVerticalFooterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run gif_pull_up, then ll_comm_footer, then zy_footer_textview. Because id is
    // reassigned just before each lookup, if the last two were both absent the message names
    // ll_comm_footer.
    missingId: {
      id = R.id.gif_pull_up;
      ProgressBar gifPullUp = ViewBindings.findChildViewById(rootView, id);
      if (gifPullUp == null) {
        break missingId;
      }

      id = R.id.ll_comm_footer;
      LinearLayout llCommFooter = ViewBindings.findChildViewById(rootView, id);
      if (llCommFooter == null) {
        break missingId;
      }

      id = R.id.zy_footer_textview;
      TextView zyFooterTextview = ViewBindings.findChildViewById(rootView, id);
      if (zyFooterTextview == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException for a root of another type, after the child
      // lookups have already succeeded.
      return new LayoutVerticalFooterBinding((FrameLayout) rootView, gifPullUp, llCommFooter,
          zyFooterTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
