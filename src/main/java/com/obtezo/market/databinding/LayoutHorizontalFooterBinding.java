/*
 * Binds a footer whose ConstraintLayout root holds a ProgressBar under R.id.gif_pull_up. The root
 * is kept twice, as rootView and as clLayout, so both fields refer to the same object. The inflate
 * overloads build the tree and then call bind. bind does a single lookup and throws if the
 * ProgressBar is absent.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutHorizontalFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ProgressBar gifPullUp;

  private LayoutHorizontalFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull ProgressBar gifPullUp) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.gifPullUp = gifPullUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHorizontalFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHorizontalFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return this layout's root, which bind needs; the parent only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.layout_horizontal_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast that fills clLayout runs before any lookup, so a root that is not a ConstraintLayout
   * fails with ClassCastException before gif_pull_up is searched.
   */
  @NonNull
  public static LayoutHorizontalFooterBinding bind(@NonNull View rootView) {
    // The root layout is also exposed as clLayout.
    ConstraintLayout clLayout = (ConstraintLayout) rootView;

    // Only gif_pull_up is searched, so at the throw id can hold only that one value.
    int id;
    missingId: {
      id = R.id.gif_pull_up;
      ProgressBar gifPullUp = ViewBindings.findChildViewById(rootView, id);
      if (gifPullUp == null) {
        break missingId;
      }

      // rootView is cast again here, so getRoot and clLayout return the same view.
      return new LayoutHorizontalFooterBinding((ConstraintLayout) rootView, clLayout, gifPullUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
