/*
 * Binds the activity_basic_mode_main layout, whose root ConstraintLayout also serves as the
 * zyBasicContainer field. inflate builds the view tree, and bind then resolves the other five ids
 * in order. bind either throws, naming the first missing id, or returns a binding whose fields are
 * all non-null.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ActivityBasicModeMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root for this field instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout zyBasicContainer;

  @NonNull
  public final FrameLayout zyBasicModeLayout;

  @NonNull
  public final ConstraintLayout zyToolbarContainer;

  @NonNull
  public final ImageView zyToolbarSearch;

  @NonNull
  public final ImageView zyToolbarSwitchFullMode;

  @NonNull
  public final TextView zyToolbarTitle;

  private ActivityBasicModeMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout zyBasicContainer, @NonNull FrameLayout zyBasicModeLayout,
      @NonNull ConstraintLayout zyToolbarContainer, @NonNull ImageView zyToolbarSearch,
      @NonNull ImageView zyToolbarSwitchFullMode, @NonNull TextView zyToolbarTitle) {
    this.rootView = rootView;
    this.zyBasicContainer = zyBasicContainer;
    this.zyBasicModeLayout = zyBasicModeLayout;
    this.zyToolbarContainer = zyToolbarContainer;
    this.zyToolbarSearch = zyToolbarSearch;
    this.zyToolbarSwitchFullMode = zyToolbarSwitchFullMode;
    this.zyToolbarTitle = zyToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBasicModeMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBasicModeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment is done below with addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_basic_mode_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBasicModeMainBinding bind(@NonNull View rootView) {
    int id;
    // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException before any id is checked.
    ConstraintLayout zyBasicContainer = (ConstraintLayout) rootView;

    // A break leaves id holding the view that was not found, for example zy_toolbar_search if only
    // that one is absent.
    missingId: {
      id = R.id.zy_basic_mode_layout;
      FrameLayout zyBasicModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (zyBasicModeLayout == null) {
        break missingId;
      }

      id = R.id.zy_toolbar_container;
      ConstraintLayout zyToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyToolbarContainer == null) {
        break missingId;
      }

      id = R.id.zy_toolbar_search;
      ImageView zyToolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (zyToolbarSearch == null) {
        break missingId;
      }

      id = R.id.zy_toolbar_switch_full_mode;
      ImageView zyToolbarSwitchFullMode = ViewBindings.findChildViewById(rootView, id);
      if (zyToolbarSwitchFullMode == null) {
        break missingId;
      }

      id = R.id.zy_toolbar_title;
      TextView zyToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (zyToolbarTitle == null) {
        break missingId;
      }

      return new ActivityBasicModeMainBinding((ConstraintLayout) rootView, zyBasicContainer,
          zyBasicModeLayout, zyToolbarContainer, zyToolbarSearch, zyToolbarSwitchFullMode,
          zyToolbarTitle);
    }
    // Reached only through a break; the id is resolved to its package:type/entry name and reported
    // as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
