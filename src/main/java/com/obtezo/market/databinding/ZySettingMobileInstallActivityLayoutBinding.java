/*
 * Binds three option rows, on, off and hint, each a LinearLayout container with an ImageView,
 * under a LinearLayout root. inflate() produces the root and hands it to bind(), while bind()
 * alone serves a root that already exists. bind() checks every view before building anything, in
 * the order on, off, hint, each container before its image. It throws at the first missing view,
 * so no instance has a null field. The binding holds only these references and no other state.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_mobile_install_activity_layout.xml; bind throws if one is absent.
 */
public final class ZySettingMobileInstallActivityLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind() casts the passed root to LinearLayout, so the layout's top
   * element has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout zyMobileInstallOnContainer;

  @NonNull
  public final ImageView zyMobileInstallOn;

  @NonNull
  public final LinearLayout zyMobileInstallOffContainer;

  @NonNull
  public final ImageView zyMobileInstallOff;

  @NonNull
  public final LinearLayout zyMobileInstallHintContainer;

  @NonNull
  public final ImageView zyMobileInstallHint;

  /**
   * bind() is the only path into this private constructor, so every argument is non-null by the
   * time it runs.
   */
  private ZySettingMobileInstallActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout zyMobileInstallOnContainer,
      @NonNull ImageView zyMobileInstallOn,
      @NonNull LinearLayout zyMobileInstallOffContainer,
      @NonNull ImageView zyMobileInstallOff,
      @NonNull LinearLayout zyMobileInstallHintContainer,
      @NonNull ImageView zyMobileInstallHint) {
    this.rootView = rootView;
    this.zyMobileInstallOnContainer = zyMobileInstallOnContainer;
    this.zyMobileInstallOn = zyMobileInstallOn;
    this.zyMobileInstallOffContainer = zyMobileInstallOffContainer;
    this.zyMobileInstallOff = zyMobileInstallOff;
    this.zyMobileInstallHintContainer = zyMobileInstallHintContainer;
    this.zyMobileInstallHint = zyMobileInstallHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingMobileInstallActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout_ attributes; whoever adds the view
    // later supplies the params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingMobileInstallActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root, not parent. Adding
    // happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.zy_setting_mobile_install_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingMobileInstallActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // For example, if zy_mobile_install_hint is missing, the five lookups before it succeed, id is
    // left at that view's id, and the throw below reports its name.
    missingId: {
      id = R.id.zy_mobile_install_on_container;
      LinearLayout zyMobileInstallOnContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyMobileInstallOnContainer == null) {
        break missingId;
      }

      id = R.id.zy_mobile_install_on;
      ImageView zyMobileInstallOn = ViewBindings.findChildViewById(rootView, id);
      if (zyMobileInstallOn == null) {
        break missingId;
      }

      id = R.id.zy_mobile_install_off_container;
      LinearLayout zyMobileInstallOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyMobileInstallOffContainer == null) {
        break missingId;
      }

      id = R.id.zy_mobile_install_off;
      ImageView zyMobileInstallOff = ViewBindings.findChildViewById(rootView, id);
      if (zyMobileInstallOff == null) {
        break missingId;
      }

      id = R.id.zy_mobile_install_hint_container;
      LinearLayout zyMobileInstallHintContainer = ViewBindings.findChildViewById(rootView, id);
      if (zyMobileInstallHintContainer == null) {
        break missingId;
      }

      id = R.id.zy_mobile_install_hint;
      ImageView zyMobileInstallHint = ViewBindings.findChildViewById(rootView, id);
      if (zyMobileInstallHint == null) {
        break missingId;
      }

      return new ZySettingMobileInstallActivityLayoutBinding((LinearLayout) rootView, zyMobileInstallOnContainer, zyMobileInstallOn, zyMobileInstallOffContainer, zyMobileInstallOff, zyMobileInstallHintContainer, zyMobileInstallHint);
    }
    // Reached only through a break, so id is always the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
