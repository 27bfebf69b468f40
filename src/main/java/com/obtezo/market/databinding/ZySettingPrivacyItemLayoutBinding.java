/*
 * Wraps one inflated privacy settings row and exposes its nine TextViews as final fields. A caller
 * either passes a LayoutInflater to inflate, which inflates the layout resource and hands the root
 * to bind, or passes an existing root straight to bind. bind looks up each id in a fixed order and
 * stops at the first one it cannot find, so an instance is built only when every view was found.
 * The instance keeps no other state, and getRoot returns the LinearLayout the lookups ran against.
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

/**
 * Holds the views of zy_setting_privacy_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingPrivacyItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clUserAgreement;

  @NonNull
  public final TextView clPrivacyPolicy;

  @NonNull
  public final TextView clTeenagerProtectPolicy;

  @NonNull
  public final TextView clPersonalInfoList;

  @NonNull
  public final TextView clThirdShareInfoList;

  @NonNull
  public final TextView clAppPermissionDesc;

  @NonNull
  public final TextView clAppPermissionManage;

  @NonNull
  public final TextView clQualification;

  @NonNull
  public final TextView clWithdrawingPrivacyConsent;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ZySettingPrivacyItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clUserAgreement,
      @NonNull TextView clPrivacyPolicy,
      @NonNull TextView clTeenagerProtectPolicy,
      @NonNull TextView clPersonalInfoList,
      @NonNull TextView clThirdShareInfoList,
      @NonNull TextView clAppPermissionDesc,
      @NonNull TextView clAppPermissionManage,
      @NonNull TextView clQualification,
      @NonNull TextView clWithdrawingPrivacyConsent) {
    this.rootView = rootView;
    this.clUserAgreement = clUserAgreement;
    this.clPrivacyPolicy = clPrivacyPolicy;
    this.clTeenagerProtectPolicy = clTeenagerProtectPolicy;
    this.clPersonalInfoList = clPersonalInfoList;
    this.clThirdShareInfoList = clThirdShareInfoList;
    this.clAppPermissionDesc = clAppPermissionDesc;
    this.clAppPermissionManage = clAppPermissionManage;
    this.clQualification = clQualification;
    this.clWithdrawingPrivacyConsent = clWithdrawingPrivacyConsent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingPrivacyItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the XML root's layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingPrivacyItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the inflater returns the layout's own
    // root rather than the parent. The parent only supplies layout params here, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.zy_setting_privacy_item_layout, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingPrivacyItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every failed lookup breaks out of it, skipping the constructor and landing on
    // the error lines, with id still holding the identifier that failed.
    missingId: {
      // id is set before each lookup so the error path can name the absent view. Only the first
      // missing id in this order is reported; if both cl_privacy_policy and cl_qualification are
      // absent, the message names cl_privacy_policy.
      id = R.id.cl_user_agreement;
      // findChildViewById returns null when no view under the root has the id. If a view has the
      // id but is not a TextView, the generic assignment throws ClassCastException instead of
      // reaching the null check.
      TextView clUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (clUserAgreement == null) {
        break missingId;
      }

      id = R.id.cl_privacy_policy;
      TextView clPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.cl_teenager_protect_policy;
      TextView clTeenagerProtectPolicy = ViewBindings.findChildViewById(rootView, id);
      if (clTeenagerProtectPolicy == null) {
        break missingId;
      }

      id = R.id.cl_personal_info_list;
      TextView clPersonalInfoList = ViewBindings.findChildViewById(rootView, id);
      if (clPersonalInfoList == null) {
        break missingId;
      }

      id = R.id.cl_third_share_info_list;
      TextView clThirdShareInfoList = ViewBindings.findChildViewById(rootView, id);
      if (clThirdShareInfoList == null) {
        break missingId;
      }

      id = R.id.cl_app_permission_desc;
      TextView clAppPermissionDesc = ViewBindings.findChildViewById(rootView, id);
      if (clAppPermissionDesc == null) {
        break missingId;
      }

      id = R.id.cl_app_permission_manage;
      TextView clAppPermissionManage = ViewBindings.findChildViewById(rootView, id);
      if (clAppPermissionManage == null) {
        break missingId;
      }

      id = R.id.cl_qualification;
      TextView clQualification = ViewBindings.findChildViewById(rootView, id);
      if (clQualification == null) {
        break missingId;
      }

      id = R.id.cl_withdrawing_privacy_consent;
      TextView clWithdrawingPrivacyConsent = ViewBindings.findChildViewById(rootView, id);
      if (clWithdrawingPrivacyConsent == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ZySettingPrivacyItemLayoutBinding((LinearLayout) rootView, clUserAgreement, clPrivacyPolicy, clTeenagerProtectPolicy, clPersonalInfoList, clThirdShareInfoList, clAppPermissionDesc, clAppPermissionManage, clQualification, clWithdrawingPrivacyConsent);
    }
    // getResourceName turns the failing integer id back into its qualified package:id/entry name
    // so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
