/*
 * Holds typed references to the views of the layout_mine_mode layout, so callers reach them
 * without repeated id lookups. Both inflate overloads inflate the layout and hand its root to
 * bind, which resolves fifteen child views by id and builds the instance through the private
 * constructor. bind can also be called directly on a view that was inflated elsewhere. The
 * references are final from construction, and getRoot returns the LinearLayoutCompat root that
 * callers place in the screen's hierarchy. If any required child is absent, bind throws instead of
 * returning a partly filled binding.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutMineModeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires; it is
   * the same view object that was passed to bind.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public field below is final and non-null once bind returns, because bind throws before
   * construction if any lookup fails.
   */
  @NonNull
  public final GridLayout glUpdateIcons;

  @NonNull
  public final AppCompatImageView ivUpdateBackMore;

  @NonNull
  public final RelativeLayout rlCleanLayout;

  @NonNull
  public final RelativeLayout rlOnekeyUpdate;

  @NonNull
  public final RelativeLayout rlUninstallLayout;

  @NonNull
  public final RelativeLayout rlUpdateLayout;

  @NonNull
  public final AppCompatTextView tvAppUpdateEmptyTip;

  @NonNull
  public final AppCompatTextView tvCleanContent;

  @NonNull
  public final AppCompatTextView tvCleanTitle;

  @NonNull
  public final AppCompatTextView tvOnekeyUpdate;

  @NonNull
  public final AppCompatTextView tvUninstallStartTip;

  @NonNull
  public final AppCompatTextView tvUninstallTitle;

  @NonNull
  public final AppCompatTextView tvUnstallTimeTip;

  @NonNull
  public final AppCompatTextView tvUpdateCount;

  @NonNull
  public final AppCompatTextView tvUpdateTitle;

  /**
   * Private, so instances come only from bind, which has already ensured every argument was found;
   * the constructor only stores references and does no checking of its own.
   */
  private LayoutMineModeBinding(@NonNull LinearLayoutCompat rootView, @NonNull GridLayout glUpdateIcons,
      @NonNull AppCompatImageView ivUpdateBackMore, @NonNull RelativeLayout rlCleanLayout,
      @NonNull RelativeLayout rlOnekeyUpdate, @NonNull RelativeLayout rlUninstallLayout,
      @NonNull RelativeLayout rlUpdateLayout, @NonNull AppCompatTextView tvAppUpdateEmptyTip,
      @NonNull AppCompatTextView tvCleanContent, @NonNull AppCompatTextView tvCleanTitle,
      @NonNull AppCompatTextView tvOnekeyUpdate, @NonNull AppCompatTextView tvUninstallStartTip,
      @NonNull AppCompatTextView tvUninstallTitle, @NonNull AppCompatTextView tvUnstallTimeTip,
      @NonNull AppCompatTextView tvUpdateCount, @NonNull AppCompatTextView tvUpdateTitle) {
    this.rootView = rootView;
    this.glUpdateIcons = glUpdateIcons;
    this.ivUpdateBackMore = ivUpdateBackMore;
    this.rlCleanLayout = rlCleanLayout;
    this.rlOnekeyUpdate = rlOnekeyUpdate;
    this.rlUninstallLayout = rlUninstallLayout;
    this.rlUpdateLayout = rlUpdateLayout;
    this.tvAppUpdateEmptyTip = tvAppUpdateEmptyTip;
    this.tvCleanContent = tvCleanContent;
    this.tvCleanTitle = tvCleanTitle;
    this.tvOnekeyUpdate = tvOnekeyUpdate;
    this.tvUninstallStartTip = tvUninstallStartTip;
    this.tvUninstallTitle = tvUninstallTitle;
    this.tvUnstallTimeTip = tvUnstallTimeTip;
    this.tvUpdateCount = tvUpdateCount;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes produce no LayoutParams and the
   * result is left unattached; whoever adds getRoot() to a container must supply parameters.
   */
  @NonNull
  public static LayoutMineModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMineModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root; attachToRoot
    // is always false, and attaching is done separately below, so bind receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.layout_mine_mode, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; for example, inflate(inflater, null, true) throws NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the fifteen children in a fixed order and stops at the first one that is missing;
   * rootView is cast to LinearLayoutCompat only after every lookup succeeds, so a root of another
   * type fails with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static LayoutMineModeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the exception below with id still holding the id that was not found; if rl_clean_layout is
    // absent, for example, the two earlier lookups have succeeded and the remaining twelve are
    // never tried.
    missingId: {
      id = R.id.gl_update_icons;
      // findChildViewById searches the views beneath rootView, not rootView itself, and its
      // generic result is cast to GridLayout on assignment, so a view with this id but another
      // class throws ClassCastException here instead of taking the missing-view path.
      GridLayout glUpdateIcons = ViewBindings.findChildViewById(rootView, id);
      if (glUpdateIcons == null) {
        break missingId;
      }

      id = R.id.iv_update_back_more;
      AppCompatImageView ivUpdateBackMore = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateBackMore == null) {
        break missingId;
      }

      id = R.id.rl_clean_layout;
      RelativeLayout rlCleanLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlCleanLayout == null) {
        break missingId;
      }

      id = R.id.rl_onekey_update;
      RelativeLayout rlOnekeyUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlOnekeyUpdate == null) {
        break missingId;
      }

      id = R.id.rl_uninstall_layout;
      RelativeLayout rlUninstallLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlUninstallLayout == null) {
        break missingId;
      }

      id = R.id.rl_update_layout;
      RelativeLayout rlUpdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlUpdateLayout == null) {
        break missingId;
      }

      id = R.id.tv_app_update_empty_tip;
      AppCompatTextView tvAppUpdateEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAppUpdateEmptyTip == null) {
        break missingId;
      }

      id = R.id.tv_clean_content;
      AppCompatTextView tvCleanContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanContent == null) {
        break missingId;
      }

      id = R.id.tv_clean_title;
      AppCompatTextView tvCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanTitle == null) {
        break missingId;
      }

      id = R.id.tv_onekey_update;
      AppCompatTextView tvOnekeyUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvOnekeyUpdate == null) {
        break missingId;
      }

      id = R.id.tv_uninstall_start_tip;
      AppCompatTextView tvUninstallStartTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUninstallStartTip == null) {
        break missingId;
      }

      id = R.id.tv_uninstall_title;
      AppCompatTextView tvUninstallTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUninstallTitle == null) {
        break missingId;
      }

      id = R.id.tv_unstall_time_tip;
      AppCompatTextView tvUnstallTimeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUnstallTimeTip == null) {
        break missingId;
      }

      id = R.id.tv_update_count;
      AppCompatTextView tvUpdateCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateCount == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      AppCompatTextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null, which is what makes the @NonNull
      // declarations on every field hold.
      return new LayoutMineModeBinding((LinearLayoutCompat) rootView, glUpdateIcons,
          ivUpdateBackMore, rlCleanLayout, rlOnekeyUpdate, rlUninstallLayout, rlUpdateLayout,
          tvAppUpdateEmptyTip, tvCleanContent, tvCleanTitle, tvOnekeyUpdate, tvUninstallStartTip,
          tvUninstallTitle, tvUnstallTimeTip, tvUpdateCount, tvUpdateTitle);
    }
    // getResourceName yields a qualified name of the form package:type/entry, so the message shows
    // the id's name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
