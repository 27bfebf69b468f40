/*
 * Gives typed access to the views of the droi_account_sdk_reset_passwd_activity layout. These are
 * a toolbar container, a back area, a verification-code field and its send control, a password
 * field with a visibility checkbox, and a reset button. inflate builds the tree and always ends in
 * bind. bind resolves all seven children in a fixed order before calling the private constructor.
 * Several of these fields share a type, so correct wiring depends on argument order rather than on
 * the compiler.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of droi_account_sdk_reset_passwd_activity.xml; bind throws if one is absent.
 */
public final class DroiAccountSdkResetPasswdActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout zyToolbarContainer;

  @NonNull
  public final FrameLayout zyFlBack;

  @NonNull
  public final EditText droiAccountSdkVericodeEditview;

  @NonNull
  public final TextView droiAccountSdkSendVericode;

  @NonNull
  public final EditText droiAccountSdkPasswordEditview;

  @NonNull
  public final CheckBox droiAccountSdkPasswdVisibleSwitch;

  @NonNull
  public final Button droiAccountSdkResetPassword;

  /**
   * zyToolbarContainer and zyFlBack are both FrameLayout, and the two edit fields are both
   * EditText. Swapping arguments of the same type here or in bind's call would compile and
   * silently bind the wrong views.
   */
  private DroiAccountSdkResetPasswdActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout zyToolbarContainer,
      @NonNull FrameLayout zyFlBack,
      @NonNull EditText droiAccountSdkVericodeEditview,
      @NonNull TextView droiAccountSdkSendVericode,
      @NonNull EditText droiAccountSdkPasswordEditview,
      @NonNull CheckBox droiAccountSdkPasswdVisibleSwitch,
      @NonNull Button droiAccountSdkResetPassword) {
    this.rootView = rootView;
    this.zyToolbarContainer = zyToolbarContainer;
    this.zyFlBack = zyFlBack;
    this.droiAccountSdkVericodeEditview = droiAccountSdkVericodeEditview;
    this.droiAccountSdkSendVericode = droiAccountSdkSendVericode;
    this.droiAccountSdkPasswordEditview = droiAccountSdkPasswordEditview;
    this.droiAccountSdkPasswdVisibleSwitch = droiAccountSdkPasswdVisibleSwitch;
    this.droiAccountSdkResetPassword = droiAccountSdkResetPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DroiAccountSdkResetPasswdActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DroiAccountSdkResetPasswdActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true, the root is added afterwards
    // with addView, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.droi_account_sdk_reset_passwd_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DroiAccountSdkResetPasswdActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup and read only after a break. If the password field and
    // the reset button were both absent, the block would exit at
    // R.id.droi_account_sdk_password_editview, and only that id would be reported.
    missingId: {
      id = R.id.zy_toolbar_container;
      FrameLayout zyToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyToolbarContainer == null) {
        break missingId;
      }

      id = R.id.zy_fl_back;
      FrameLayout zyFlBack = ViewBindings.findChildViewById(rootView, id);
      if (zyFlBack == null) {
        break missingId;
      }

      // The code field and the password field are told apart only by their ids, not their types.
      id = R.id.droi_account_sdk_vericode_editview;
      EditText droiAccountSdkVericodeEditview = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkVericodeEditview == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_send_vericode;
      TextView droiAccountSdkSendVericode = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkSendVericode == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_password_editview;
      EditText droiAccountSdkPasswordEditview = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkPasswordEditview == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_passwd_visible_switch;
      CheckBox droiAccountSdkPasswdVisibleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkPasswdVisibleSwitch == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_reset_password;
      Button droiAccountSdkResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkResetPassword == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The arguments follow the constructor's positional order
      // exactly.
      return new DroiAccountSdkResetPasswdActivityBinding((LinearLayout) rootView, zyToolbarContainer, zyFlBack, droiAccountSdkVericodeEditview, droiAccountSdkSendVericode, droiAccountSdkPasswordEditview, droiAccountSdkPasswdVisibleSwitch, droiAccountSdkResetPassword);
    }
    // getResourceName gives the package:type/entry form of the id, so the message identifies the
    // layout element rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
