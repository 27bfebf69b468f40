/*
 * Binds the gift-pack detail layout: a constraint-layout root, a frame container, and two included
 * layouts (a bottom button bar and a toolbar), each wrapped in its own binding class. Calls flow
 * from either inflate overload into bind. bind resolves the children by ID in order and constructs
 * the binding only when all of them exist; otherwise it throws with the missing ID's name. The
 * container field is the root view itself, not a looked-up child.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ActivityGiftPackDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LayoutBottomButtonBinding llDownload;

  @NonNull
  public final ZyLayoutViewBaseActivityToolbarBinding zyToolbar;

  private ActivityGiftPackDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout flContainer,
      @NonNull LayoutBottomButtonBinding llDownload,
      @NonNull ZyLayoutViewBaseActivityToolbarBinding zyToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.flContainer = flContainer;
    this.llDownload = llDownload;
    this.zyToolbar = zyToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftPackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftPackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gift_pack_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftPackDetailBinding bind(@NonNull View rootView) {
    // On the first missing child the block is left and its resource name is reported.
    int id;
    missingId: {
      // The cast is the first step, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is searched for; id is still unset here, which is
      // harmless because no break can occur before its next assignment.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ll_download;
      View llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }
      // The field llDownload holds this nested binding object, not the raw included view found
      // above.
      LayoutBottomButtonBinding binding_llDownload = LayoutBottomButtonBinding.bind(llDownload);

      id = R.id.zy_toolbar;
      View zyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (zyToolbar == null) {
        break missingId;
      }
      ZyLayoutViewBaseActivityToolbarBinding binding_zyToolbar = ZyLayoutViewBaseActivityToolbarBinding.bind(zyToolbar);

      // container and the first argument are the same root object, so the binding exposes that
      // view under both getRoot() and container.
      return new ActivityGiftPackDetailBinding((ConstraintLayout) rootView, container, flContainer,
          binding_llDownload, binding_zyToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
