/*
 * Binds the bottom block of the mine screen: a ConstraintLayout root containing help and setting
 * containers, a plain View and two image views. inflate builds the tree from layout_mine_bottom
 * and defers to bind. bind finds five children by id and reuses the root as clMineTop, and any
 * absent child stops binding with a NullPointerException that names it.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutMineBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHelp;

  /**
   * Holds the root view itself rather than a looked-up child, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout clMineTop;

  @NonNull
  public final ConstraintLayout clSetting;

  /**
   * Typed as plain View, so any widget with id v_line satisfies the lookup.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final AppCompatImageView zyHelp;

  @NonNull
  public final AppCompatImageView zyMingSettingIcon;

  private LayoutMineBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHelp, @NonNull ConstraintLayout clMineTop,
      @NonNull ConstraintLayout clSetting, @NonNull View vLine,
      @NonNull AppCompatImageView zyHelp, @NonNull AppCompatImageView zyMingSettingIcon) {
    this.rootView = rootView;
    this.clHelp = clHelp;
    this.clMineTop = clMineTop;
    this.clSetting = clSetting;
    this.vLine = vLine;
    this.zyHelp = zyHelp;
    this.zyMingSettingIcon = zyMingSettingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMineBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMineBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_mine_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.cl_help;
      ConstraintLayout clHelp = ViewBindings.findChildViewById(rootView, id);
      if (clHelp == null) {
        break missingId;
      }

      // Unlike the early root cast in the app-manage binding, this one follows the cl_help lookup.
      // A layout lacking cl_help therefore reports the missing view before a wrong root type could
      // raise ClassCastException.
      ConstraintLayout clMineTop = (ConstraintLayout) rootView;

      id = R.id.cl_setting;
      ConstraintLayout clSetting = ViewBindings.findChildViewById(rootView, id);
      if (clSetting == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.zy_help;
      AppCompatImageView zyHelp = ViewBindings.findChildViewById(rootView, id);
      if (zyHelp == null) {
        break missingId;
      }

      id = R.id.zy_ming_setting_icon;
      AppCompatImageView zyMingSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (zyMingSettingIcon == null) {
        break missingId;
      }

      // rootView and clMineTop are passed as the same object, once for getRoot() and once as the
      // named field.
      return new LayoutMineBottomBinding((ConstraintLayout) rootView, clHelp, clMineTop, clSetting,
          vLine, zyHelp, zyMingSettingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
