/*
 * Gives typed access to one item_one_key_install row: a checkbox, an icon, a name and a size text.
 * Its root is exposed both as rootView and as container. inflate creates the row and always ends
 * in bind. bind resolves the four children in order and stops at the first absent one. The
 * resulting fields are final, so one binding serves a single inflated row.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Holds the views of item_one_key_install.
 */
public final class ItemOneKeyInstallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView and getRoot(), not a separately looked-up child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  /**
   * There is no container parameter; the constructor derives container from rootView, so the two
   * can never differ.
   */
  private ItemOneKeyInstallBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cb, @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.container = rootView;
    this.cb = cb;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOneKeyInstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneKeyInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the list's parent with attachToParent false gives the row the parent's layout params
    // while leaving it detached for the caller to place.
    View root = inflater.inflate(R.layout.item_one_key_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneKeyInstallBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup fails, id still holds that view's resource id. With both iv_icon and tv_size
    // absent, iv_icon is the one reported.
    missingId: {
      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ItemOneKeyInstallBinding((ConstraintLayout) rootView, cb, ivIcon, tvName, tvSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
