/*
 * Holds the views of the dialog_package layout: the ConstraintLayout root (also stored as
 * container), a ShapeConstraintLayout cl, an included bottom section wrapped in
 * LayoutDialogBottom2Binding, two tip text views and a CheckBox. The inflate overloads create the
 * tree and call bind, which can also bind a tree built elsewhere. bind resolves the children one
 * at a time in a fixed order and throws on the first id it cannot find, so a returned instance has
 * every field filled.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class DialogPackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final TextView zyPackageDialogSettingTip;

  @NonNull
  public final TextView zyPackageDialogTip;

  @NonNull
  public final CheckBox zyRadioSelector;

  private DialogPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull ConstraintLayout container,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom,
      @NonNull TextView zyPackageDialogSettingTip, @NonNull TextView zyPackageDialogTip,
      @NonNull CheckBox zyRadioSelector) {
    this.rootView = rootView;
    this.cl = cl;
    this.container = container;
    this.layoutDialogBottom = layoutDialogBottom;
    this.zyPackageDialogSettingTip = zyPackageDialogSettingTip;
    this.zyPackageDialogTip = zyPackageDialogTip;
    this.zyRadioSelector = zyRadioSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. Attaching is done
    // by addView, and a true attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.dialog_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPackageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // container is the root cast, not a lookup, so it is the same object getRoot() returns. A
      // root of another type throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      // The bottom include is bound as its own nested binding, built from the view found just
      // above, so it runs only once that view exists.
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      id = R.id.zy_package_dialog_setting_tip;
      TextView zyPackageDialogSettingTip = ViewBindings.findChildViewById(rootView, id);
      if (zyPackageDialogSettingTip == null) {
        break missingId;
      }

      id = R.id.zy_package_dialog_tip;
      TextView zyPackageDialogTip = ViewBindings.findChildViewById(rootView, id);
      if (zyPackageDialogTip == null) {
        break missingId;
      }

      // This is the last lookup. A layout lacking zy_radio_selector reaches the throw with id
      // still set to it, after all earlier views were found.
      id = R.id.zy_radio_selector;
      CheckBox zyRadioSelector = ViewBindings.findChildViewById(rootView, id);
      if (zyRadioSelector == null) {
        break missingId;
      }

      return new DialogPackageBinding((ConstraintLayout) rootView, cl, container,
          binding_layoutDialogBottom, zyPackageDialogSettingTip, zyPackageDialogTip,
          zyRadioSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
