/*
 * Binds the activity_about layout to typed view fields. inflate builds the view tree and hands it
 * to bind, which looks up each required child by id. The binding is built only when all ten
 * children are found. A missing view stops the lookup at once and throws with that view's resource
 * name, so a layout edit that drops or renames an id fails when the screen is inflated. The fields
 * are final and set once in the private constructor.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of activity_about (logo, name, version, the two recommendation switch rows,
 * the filing number row and the copyright).
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView zyAboutAppLogo;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView zyAboutVersionName;

  @NonNull
  public final RelativeLayout rlRecommendSwitch;

  @NonNull
  public final SwitchCompat zyAboutMarketRecommendSwitch;

  @NonNull
  public final RelativeLayout rlAdRecommendSwitch;

  @NonNull
  public final SwitchCompat zyAboutAdRecommendSwitch;

  @NonNull
  public final ConstraintLayout clFilingNumber;

  @NonNull
  public final TextView tvFilingNumber;

  @NonNull
  public final TextView tvCopyright;

  /**
   * Private, so instances come only from bind, after every view was found.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView zyAboutAppLogo, @NonNull TextView tvAppName, @NonNull TextView zyAboutVersionName, @NonNull RelativeLayout rlRecommendSwitch, @NonNull SwitchCompat zyAboutMarketRecommendSwitch, @NonNull RelativeLayout rlAdRecommendSwitch, @NonNull SwitchCompat zyAboutAdRecommendSwitch, @NonNull ConstraintLayout clFilingNumber, @NonNull TextView tvFilingNumber, @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.zyAboutAppLogo = zyAboutAppLogo;
    this.tvAppName = tvAppName;
    this.zyAboutVersionName = zyAboutVersionName;
    this.rlRecommendSwitch = rlRecommendSwitch;
    this.zyAboutMarketRecommendSwitch = zyAboutMarketRecommendSwitch;
    this.rlAdRecommendSwitch = rlAdRecommendSwitch;
    this.zyAboutAdRecommendSwitch = zyAboutAdRecommendSwitch;
    this.clFilingNumber = clFilingNumber;
    this.tvFilingNumber = tvFilingNumber;
    this.tvCopyright = tvCopyright;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not turned into layout
    // params; the caller attaches the root itself, as with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added by hand below, so bind always gets the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so after a break it names the view that was missing.
    int id;
    // Each break leaves this labelled block for the throw below; only a run that finds every view
    // reaches the return.
    missingId: {
      id = R.id.zy_about_app_logo;
      // findChildViewById searches the children of rootView by id and returns null when none
      // matches.
      ImageView zyAboutAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (zyAboutAppLogo == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.zy_about_version_name;
      TextView zyAboutVersionName = ViewBindings.findChildViewById(rootView, id);
      if (zyAboutVersionName == null) {
        break missingId;
      }

      id = R.id.rl_recommend_switch;
      RelativeLayout rlRecommendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommendSwitch == null) {
        break missingId;
      }

      id = R.id.zy_about_market_recommend_switch;
      SwitchCompat zyAboutMarketRecommendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zyAboutMarketRecommendSwitch == null) {
        break missingId;
      }

      id = R.id.rl_ad_recommend_switch;
      RelativeLayout rlAdRecommendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlAdRecommendSwitch == null) {
        break missingId;
      }

      id = R.id.zy_about_ad_recommend_switch;
      SwitchCompat zyAboutAdRecommendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zyAboutAdRecommendSwitch == null) {
        break missingId;
      }

      id = R.id.cl_filing_number;
      ConstraintLayout clFilingNumber = ViewBindings.findChildViewById(rootView, id);
      if (clFilingNumber == null) {
        break missingId;
      }

      id = R.id.tv_filing_number;
      TextView tvFilingNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFilingNumber == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, zyAboutAppLogo, tvAppName, zyAboutVersionName, rlRecommendSwitch, zyAboutMarketRecommendSwitch, rlAdRecommendSwitch, zyAboutAdRecommendSwitch, clFilingNumber, tvFilingNumber, tvCopyright);
    }
    // getResourceName gives the full name in package:type/entry form, so the message names the
    // exact id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
