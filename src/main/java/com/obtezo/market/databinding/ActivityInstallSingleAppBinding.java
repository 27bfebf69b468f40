/*
 * Binds the install-single-app layout: a constraint-layout root, an app-info block, a close
 * button, a title, and one included single-line row wrapped in its own binding class. Both inflate
 * overloads lead to bind. bind casts the root, finds each child by ID in order, binds the included
 * row, and builds the binding only once all children are found. The first missing child ends
 * binding with a NullPointerException naming its ID.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ActivityInstallSingleAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAll;

  @NonNull
  public final ConstraintLayout clAppInfo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ItemSingleLineInstallsingleBinding llSingle;

  @NonNull
  public final TextView tvTitle;

  private ActivityInstallSingleAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAll, @NonNull ConstraintLayout clAppInfo,
      @NonNull ImageView ivClose, @NonNull ItemSingleLineInstallsingleBinding llSingle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clAll = clAll;
    this.clAppInfo = clAppInfo;
    this.ivClose = ivClose;
    this.llSingle = llSingle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallSingleAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallSingleAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_install_single_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallSingleAppBinding bind(@NonNull View rootView) {
    // On the first missing child the block is left and its resource name is reported.
    int id;
    missingId: {
      // clAll is the root cast to ConstraintLayout before any lookup, so a root of another type
      // throws ClassCastException first, and clAll and getRoot() return the same view.
      ConstraintLayout clAll = (ConstraintLayout) rootView;

      id = R.id.cl_app_info;
      ConstraintLayout clAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (clAppInfo == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_single;
      View llSingle = ViewBindings.findChildViewById(rootView, id);
      if (llSingle == null) {
        break missingId;
      }
      // The row's root is checked by ID before its own bind runs, so an absent ll_single is
      // reported through the missingId path; the llSingle field holds the resulting binding
      // object, not the raw view.
      ItemSingleLineInstallsingleBinding binding_llSingle = ItemSingleLineInstallsingleBinding.bind(llSingle);

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityInstallSingleAppBinding((ConstraintLayout) rootView, clAll, clAppInfo,
          ivClose, binding_llSingle, tvTitle);
    }
    // For example, if only tv_title is missing, every earlier lookup succeeds, id is left at
    // R.id.tv_title, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
