/*
 * Holds typed references to the views of the item_app_detail_introduce layout, so callers reach
 * them through fields instead of repeated id lookups. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up thirteen required child views by id in a fixed order
 * and passes them, with the root cast to ConstraintLayout, to the private constructor. Every field
 * is final and set once, so a binding instance refers to a single inflated tree. The first lookup
 * that fails stops bind, which then throws an exception naming that id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemAppDetailIntroduceBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private so it is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final AppCompatImageView ivExpandShrink;

  @NonNull
  public final LinearLayoutCompat llAppIntroduce;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final AppCompatTextView tvAbout;

  @NonNull
  public final AppCompatTextView tvAppDeveloper;

  @NonNull
  public final AppCompatTextView tvAppIntroduce;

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

  /**
   * Private so instances come only from bind, which has already found every argument in the same
   * view tree before storing it.
   */
  private ItemAppDetailIntroduceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull AppCompatImageView ivExpandShrink,
      @NonNull LinearLayoutCompat llAppIntroduce, @NonNull LinearLayout llBottom,
      @NonNull AppCompatTextView tvAbout, @NonNull AppCompatTextView tvAppDeveloper,
      @NonNull AppCompatTextView tvAppIntroduce, @NonNull AppCompatTextView tvAppPermission,
      @NonNull AppCompatTextView tvAppPrivacyPolicy, @NonNull AppCompatTextView tvAppReport,
      @NonNull AppCompatTextView tvAppUpdateTime, @NonNull AppCompatTextView tvAppVersion,
      @NonNull AppCompatTextView tvFilingNumber) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.ivExpandShrink = ivExpandShrink;
    this.llAppIntroduce = llAppIntroduce;
    this.llBottom = llBottom;
    this.tvAbout = tvAbout;
    this.tvAppDeveloper = tvAppDeveloper;
    this.tvAppIntroduce = tvAppIntroduce;
    this.tvAppPermission = tvAppPermission;
    this.tvAppPrivacyPolicy = tvAppPrivacyPolicy;
    this.tvAppReport = tvAppReport;
    this.tvAppUpdateTime = tvAppUpdateTime;
    this.tvAppVersion = tvAppVersion;
    this.tvFilingNumber = tvFilingNumber;
  }

  /**
   * Narrows the interface's View return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no parent-derived layout params and is not attached;
   * the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ItemAppDetailIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is added to it directly.
   */
  @NonNull
  public static ItemAppDetailIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's own root rather than parent, which
    // bind needs. Passing parent still lets the inflater build layout params from it; attaching
    // happens on the next line when requested.
    View root = inflater.inflate(R.layout.item_app_detail_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a ConstraintLayout, or the cast in the
   * constructor call throws ClassCastException.
   */
  @NonNull
  public static ItemAppDetailIntroduceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first id not
    // found. For example, if cl_title through tv_about are found but tv_app_developer is not,
    // control leaves the block with id set to R.id.tv_app_developer, and the later lookups never
    // run.
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_expand_shrink;
      AppCompatImageView ivExpandShrink = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandShrink == null) {
        break missingId;
      }

      id = R.id.ll_app_introduce;
      LinearLayoutCompat llAppIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (llAppIntroduce == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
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

      id = R.id.tv_app_introduce;
      AppCompatTextView tvAppIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (tvAppIntroduce == null) {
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

      // Reached only when all thirteen lookups returned a view.
      return new ItemAppDetailIntroduceBinding((ConstraintLayout) rootView, clTitle, ivExpandShrink,
          llAppIntroduce, llBottom, tvAbout, tvAppDeveloper, tvAppIntroduce, tvAppPermission,
          tvAppPrivacyPolicy, tvAppReport, tvAppUpdateTime, tvAppVersion, tvFilingNumber);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
