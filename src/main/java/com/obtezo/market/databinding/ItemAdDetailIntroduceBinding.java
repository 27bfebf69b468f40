/*
 * Binds the views of the item_ad_detail_introduce layout, a ConstraintLayout root with eleven
 * required children, to public final fields. Both inflate overloads inflate that layout and hand
 * the result to bind, which is also the entry point for a root inflated elsewhere. bind checks
 * each child in turn and constructs the binding only once all eleven are found, so a caller
 * holding an instance can use every field without null checks. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemAdDetailIntroduceBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, which narrows the ViewBinding
   * return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final LinearLayoutCompat llAppIntroduce;

  @NonNull
  public final AppCompatTextView tvAbout;

  @NonNull
  public final AppCompatTextView tvAppDeveloper;

  @NonNull
  public final AppCompatTextView tvAppPermission;

  @NonNull
  public final AppCompatTextView tvAppPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvAppReport;

  @NonNull
  public final AppCompatTextView tvAppUpdateTime;

  @NonNull
  public final AppCompatTextView tvAppVersion;

  @NonNull
  public final AppCompatTextView tvFilingNumber;

  @NonNull
  public final AppCompatTextView tvOpenDesc;

  /**
   * The constructor is private so that instances come only from bind, after every argument has
   * been checked for null.
   */
  private ItemAdDetailIntroduceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull LinearLayoutCompat llAppIntroduce,
      @NonNull AppCompatTextView tvAbout, @NonNull AppCompatTextView tvAppDeveloper,
      @NonNull AppCompatTextView tvAppPermission, @NonNull AppCompatTextView tvAppPrivacyPolicy,
      @NonNull AppCompatTextView tvAppReport, @NonNull AppCompatTextView tvAppUpdateTime,
      @NonNull AppCompatTextView tvAppVersion, @NonNull AppCompatTextView tvFilingNumber,
      @NonNull AppCompatTextView tvOpenDesc) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.llAppIntroduce = llAppIntroduce;
    this.tvAbout = tvAbout;
    this.tvAppDeveloper = tvAppDeveloper;
    this.tvAppPermission = tvAppPermission;
    this.tvAppPrivacyPolicy = tvAppPrivacyPolicy;
    this.tvAppReport = tvAppReport;
    this.tvAppUpdateTime = tvAppUpdateTime;
    this.tvAppVersion = tvAppVersion;
    this.tvFilingNumber = tvFilingNumber;
    this.tvOpenDesc = tvOpenDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdDetailIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent, so the inflated root gets no parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdDetailIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so this call returns the layout's own root rather than
    // parent, and bind receives the view it expects. Here parent only supplies layout parameters,
    // and any attaching is left to the addView below.
    View root = inflater.inflate(R.layout.item_ad_detail_introduce, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdDetailIntroduceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Suppose tv_about is absent. clTitle and llAppIntroduce are found, id is set to
    // R.id.tv_about, and the break skips the remaining eight lookups. The code after the block
    // then reports tv_about.
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.ll_app_introduce;
      LinearLayoutCompat llAppIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (llAppIntroduce == null) {
        break missingId;
      }

      id = R.id.tv_about;
      AppCompatTextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_app_developer;
      AppCompatTextView tvAppDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDeveloper == null) {
        break missingId;
      }

      id = R.id.tv_app_permission;
      AppCompatTextView tvAppPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvAppPermission == null) {
        break missingId;
      }

      id = R.id.tv_app_privacy_policy;
      AppCompatTextView tvAppPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvAppPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_app_report;
      AppCompatTextView tvAppReport = ViewBindings.findChildViewById(rootView, id);
      if (tvAppReport == null) {
        break missingId;
      }

      id = R.id.tv_app_update_time;
      AppCompatTextView tvAppUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAppUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      AppCompatTextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_filing_number;
      AppCompatTextView tvFilingNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFilingNumber == null) {
        break missingId;
      }

      id = R.id.tv_open_desc;
      AppCompatTextView tvOpenDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenDesc == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; any other root type
      // fails here with a ClassCastException.
      return new ItemAdDetailIntroduceBinding((ConstraintLayout) rootView, clTitle, llAppIntroduce,
          tvAbout, tvAppDeveloper, tvAppPermission, tvAppPrivacyPolicy, tvAppReport, tvAppUpdateTime,
          tvAppVersion, tvFilingNumber, tvOpenDesc);
    }
    // This is reachable only through a break, so id always holds the id of the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
