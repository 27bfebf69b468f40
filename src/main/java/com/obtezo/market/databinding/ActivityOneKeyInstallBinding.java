/*
 * Binds the activity_one_key_install layout: a select-all row with its icon, a RecyclerView, and
 * install and skip text views. The inflate overloads produce the view tree and hand it to bind.
 * bind resolves each id in turn and either builds the immutable holder or throws naming the first
 * missing view. No nested binding is involved, so all fields are plain widgets found below the
 * root, and there is no container alias.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Holds the views of activity_one_key_install.
 */
public final class ActivityOneKeyInstallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by its own id, iv_select_all, independently of llSelectAll.
   */
  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final LinearLayout llSelectAll;

  /**
   * RecyclerView found by id rv; bind attaches no adapter or layout manager to it.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvInstall;

  @NonNull
  public final TextView tvSkip;

  /**
   * Private, so instances exist only after bind found all five views.
   */
  private ActivityOneKeyInstallBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelectAll, @NonNull LinearLayout llSelectAll, @NonNull RecyclerView rv, @NonNull TextView tvInstall, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.ivSelectAll = ivSelectAll;
    this.llSelectAll = llSelectAll;
    this.rv = rv;
    this.tvInstall = tvInstall;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneKeyInstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneKeyInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters because attachToParent is passed as false; when the
    // caller's flag is true the view is added to parent by hand, which then must not be null.
    View root = inflater.inflate(R.layout.activity_one_key_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneKeyInstallBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order iv_select_all, ll_select_all, rv, tv_install, tv_skip. A null
    // result breaks out of the block with id left at that entry, which the exception below names.
    // For example, if tv_install is absent, the first three views have been found and tv_skip is
    // never searched.
    missingId: {
      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.ll_select_all;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_install;
      TextView tvInstall = ViewBindings.findChildViewById(rootView, id);
      if (tvInstall == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; getRoot() returns that type.
      return new ActivityOneKeyInstallBinding((LinearLayout) rootView, ivSelectAll, llSelectAll, rv, tvInstall, tvSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
