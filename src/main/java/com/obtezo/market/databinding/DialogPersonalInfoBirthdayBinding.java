/*
 * Wraps the dialog_personal_info_birthday layout in an object whose fields hold its title, centre
 * LinearLayout, five WheelView instances and included bottom bar. Each of these is resolved once,
 * when the object is built. Callers either inflate the layout, optionally attaching it to a
 * parent, or pass an already inflated root to bind. Both paths end in bind, which finds every view
 * by id and stops at the first one that is absent. The private constructor only stores references,
 * so every instance comes from bind and every public field is non-null.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.widget.time.WheelView;
import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;

public final class DialogPersonalInfoBirthdayBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout cl;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up a child, so this
   * field can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Nested binding for the included bottom layout, so that layout's own views are reached through
   * this object rather than through fields here.
   */
  @NonNull
  public final LayoutDialogBottom2Binding layoutDialogBottom;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvTitle;

  /**
   * Day, hour, minute, month and year wheels. bind requires all five, so a layout without one of
   * them fails at bind time, not when the wheel is first used.
   */
  @NonNull
  public final WheelView zyWheelDay;

  @NonNull
  public final WheelView zyWheelHour;

  @NonNull
  public final WheelView zyWheelMin;

  @NonNull
  public final WheelView zyWheelMonth;

  @NonNull
  public final WheelView zyWheelYear;

  private DialogPersonalInfoBirthdayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout cl, @NonNull ConstraintLayout container,
      @NonNull LayoutDialogBottom2Binding layoutDialogBottom, @NonNull LinearLayout llCenter,
      @NonNull TextView tvTitle, @NonNull WheelView zyWheelDay, @NonNull WheelView zyWheelHour,
      @NonNull WheelView zyWheelMin, @NonNull WheelView zyWheelMonth,
      @NonNull WheelView zyWheelYear) {
    this.rootView = rootView;
    this.cl = cl;
    this.container = container;
    this.layoutDialogBottom = layoutDialogBottom;
    this.llCenter = llCenter;
    this.tvTitle = tvTitle;
    this.zyWheelDay = zyWheelDay;
    this.zyWheelHour = zyWheelHour;
    this.zyWheelMin = zyWheelMin;
    this.zyWheelMonth = zyWheelMonth;
    this.zyWheelYear = zyWheelYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonalInfoBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflated root gets no layout params from a parent,
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonalInfoBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because inflate with attach set would return the parent
    // instead of the layout root. parent is used only to build the root's layout params, and the
    // view is added by hand below.
    View root = inflater.inflate(R.layout.dialog_personal_info_birthday, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonalInfoBirthdayBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl;
      ShapeConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // The root doubles as the container field. This cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layout_dialog_bottom;
      View layoutDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogBottom == null) {
        break missingId;
      }
      LayoutDialogBottom2Binding binding_layoutDialogBottom = LayoutDialogBottom2Binding.bind(layoutDialogBottom);

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Lookups run in field-name order. If several views are missing, only the first in this
      // order is reported, e.g. zy_wheel_day ahead of zy_wheel_year.
      id = R.id.zy_wheel_day;
      WheelView zyWheelDay = ViewBindings.findChildViewById(rootView, id);
      if (zyWheelDay == null) {
        break missingId;
      }

      id = R.id.zy_wheel_hour;
      WheelView zyWheelHour = ViewBindings.findChildViewById(rootView, id);
      if (zyWheelHour == null) {
        break missingId;
      }

      id = R.id.zy_wheel_min;
      WheelView zyWheelMin = ViewBindings.findChildViewById(rootView, id);
      if (zyWheelMin == null) {
        break missingId;
      }

      id = R.id.zy_wheel_month;
      WheelView zyWheelMonth = ViewBindings.findChildViewById(rootView, id);
      if (zyWheelMonth == null) {
        break missingId;
      }

      id = R.id.zy_wheel_year;
      WheelView zyWheelYear = ViewBindings.findChildViewById(rootView, id);
      if (zyWheelYear == null) {
        break missingId;
      }

      return new DialogPersonalInfoBirthdayBinding((ConstraintLayout) rootView, cl,
          container, binding_layoutDialogBottom, llCenter, tvTitle, zyWheelDay, zyWheelHour,
          zyWheelMin, zyWheelMonth, zyWheelYear);
    }
    // Reached only through a break, so id still holds the id that failed. getResourceName turns it
    // into a full name such as <package>:id/tv_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
