/*
 * Binds the dialog_splash_select_app_mode layout: a ScrollView, an auto-update check box, three
 * text views used as buttons and a top content text. Both inflate overloads hand the inflated tree
 * to bind. bind looks up six ids in a fixed order and throws naming the first missing one, so a
 * returned instance has every field set. No nested binding is used, and the root LinearLayout is
 * reached only through getRoot().
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Holds the views of dialog_splash_select_app_mode.
 */
public final class DialogSplashSelectAppModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ScrollView found by id bsl_layout below the root.
   */
  @NonNull
  public final ScrollView bslLayout;

  /**
   * Typed as CheckBox, so callers can read or set its checked state without a cast.
   */
  @NonNull
  public final CheckBox zyAppWelcomeAutoUpdateCb;

  @NonNull
  public final TextView zyBasicModeBtn;

  @NonNull
  public final TextView zyExitAppBtn;

  @NonNull
  public final TextView zyFullModeBtn;

  @NonNull
  public final TextView zyTvTopContent;

  /**
   * Private: instances come only from bind, after all six views were found.
   */
  private DialogSplashSelectAppModeBinding(@NonNull LinearLayout rootView, @NonNull ScrollView bslLayout, @NonNull CheckBox zyAppWelcomeAutoUpdateCb, @NonNull TextView zyBasicModeBtn, @NonNull TextView zyExitAppBtn, @NonNull TextView zyFullModeBtn, @NonNull TextView zyTvTopContent) {
    this.rootView = rootView;
    this.bslLayout = bslLayout;
    this.zyAppWelcomeAutoUpdateCb = zyAppWelcomeAutoUpdateCb;
    this.zyBasicModeBtn = zyBasicModeBtn;
    this.zyExitAppBtn = zyExitAppBtn;
    this.zyFullModeBtn = zyFullModeBtn;
    this.zyTvTopContent = zyTvTopContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSplashSelectAppModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSplashSelectAppModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; with attachToParent true it must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.dialog_splash_select_app_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSplashSelectAppModeBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order bsl_layout, zy_app_welcome_auto_update_cb, zy_basic_mode_btn,
    // zy_exit_app_btn, zy_full_mode_btn, zy_tv_top_content, and a miss breaks out with id at that
    // entry. For example, if zy_exit_app_btn is absent, the first three lookups have succeeded,
    // the last two never run, and the message names zy_exit_app_btn.
    missingId: {
      id = R.id.bsl_layout;
      ScrollView bslLayout = ViewBindings.findChildViewById(rootView, id);
      if (bslLayout == null) {
        break missingId;
      }

      id = R.id.zy_app_welcome_auto_update_cb;
      CheckBox zyAppWelcomeAutoUpdateCb = ViewBindings.findChildViewById(rootView, id);
      if (zyAppWelcomeAutoUpdateCb == null) {
        break missingId;
      }

      id = R.id.zy_basic_mode_btn;
      TextView zyBasicModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (zyBasicModeBtn == null) {
        break missingId;
      }

      id = R.id.zy_exit_app_btn;
      TextView zyExitAppBtn = ViewBindings.findChildViewById(rootView, id);
      if (zyExitAppBtn == null) {
        break missingId;
      }

      id = R.id.zy_full_mode_btn;
      TextView zyFullModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (zyFullModeBtn == null) {
        break missingId;
      }

      id = R.id.zy_tv_top_content;
      TextView zyTvTopContent = ViewBindings.findChildViewById(rootView, id);
      if (zyTvTopContent == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; getRoot() returns that type.
      return new DialogSplashSelectAppModeBinding((LinearLayout) rootView, bslLayout, zyAppWelcomeAutoUpdateCb, zyBasicModeBtn, zyExitAppBtn, zyFullModeBtn, zyTvTopContent);
    }
    // getResourceName expands the numeric id into its package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
