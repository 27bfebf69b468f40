/*
 * Binds the views of the droi_account_sdk_writeoff_activity layout to typed final fields, so
 * callers get the LinearLayout root and five children without repeated lookups. Both inflate
 * methods parse the layout and end in bind, and bind can also be called directly on a view that is
 * already inflated. bind looks up each child by id in a fixed order and builds the object only
 * when every one is found; otherwise it throws, naming the first id that was missing.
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

public final class DroiAccountSdkWriteoffActivityBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out only through getRoot as the ViewBinding interface
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout droiAccountSdkAppList;

  @NonNull
  public final LinearLayout droiAccountSdkCertWriteOffBottom;

  @NonNull
  public final TextView droiAccountSdkCertWriteOffTip;

  @NonNull
  public final TextView droiAccountSdkOffCancel;

  @NonNull
  public final TextView droiAccountSdkOffConfirm;

  private DroiAccountSdkWriteoffActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout droiAccountSdkAppList,
      @NonNull LinearLayout droiAccountSdkCertWriteOffBottom,
      @NonNull TextView droiAccountSdkCertWriteOffTip, @NonNull TextView droiAccountSdkOffCancel,
      @NonNull TextView droiAccountSdkOffConfirm) {
    this.rootView = rootView;
    this.droiAccountSdkAppList = droiAccountSdkAppList;
    this.droiAccountSdkCertWriteOffBottom = droiAccountSdkCertWriteOffBottom;
    this.droiAccountSdkCertWriteOffTip = droiAccountSdkCertWriteOffTip;
    this.droiAccountSdkOffCancel = droiAccountSdkOffCancel;
    this.droiAccountSdkOffConfirm = droiAccountSdkOffConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DroiAccountSdkWriteoffActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DroiAccountSdkWriteoffActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params; attachToRoot is
    // false, so the inflated root is returned and attaching is left to the flag below.
    View root = inflater.inflate(R.layout.droi_account_sdk_writeoff_activity, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DroiAccountSdkWriteoffActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookups stop at the first miss, so only one absent id is reported even when several are
      // absent.
      id = R.id.droi_account_sdk_app_list;
      LinearLayout droiAccountSdkAppList = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkAppList == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_cert_write_off_bottom;
      LinearLayout droiAccountSdkCertWriteOffBottom = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkCertWriteOffBottom == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_cert_write_off_tip;
      TextView droiAccountSdkCertWriteOffTip = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkCertWriteOffTip == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_off_cancel;
      TextView droiAccountSdkOffCancel = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkOffCancel == null) {
        break missingId;
      }

      id = R.id.droi_account_sdk_off_confirm;
      TextView droiAccountSdkOffConfirm = ViewBindings.findChildViewById(rootView, id);
      if (droiAccountSdkOffConfirm == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root; a root that is not a LinearLayout throws ClassCastException here.
      return new DroiAccountSdkWriteoffActivityBinding((LinearLayout) rootView,
          droiAccountSdkAppList, droiAccountSdkCertWriteOffBottom, droiAccountSdkCertWriteOffTip,
          droiAccountSdkOffCancel, droiAccountSdkOffConfirm);
    }
    // getResourceName returns the full package:type/entry name, so a missing cancel view yields a
    // message ending in id/droi_account_sdk_off_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
