/*
 * Binds the layout_nofity_install_success layout, whose RelativeLayout root doubles as the
 * container field, plus three children found by id. The inflate overloads inflate the layout
 * unattached, optionally add it to the parent, and pass the root to bind. bind casts the root and
 * looks up the children in order, throwing with the name of the first one missing. Otherwise it
 * builds the instance via the private constructor.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutNofityInstallSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvContentText;

  @NonNull
  public final TextView tvContentTitle;

  private LayoutNofityInstallSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView ivAppIcon,
      @NonNull TextView tvContentText, @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.container = container;
    this.ivAppIcon = ivAppIcon;
    this.tvContentText = tvContentText;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNofityInstallSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNofityInstallSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the layout root, and a null parent combined with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_nofity_install_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNofityInstallSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // container is the root, obtained by a cast before the lookups because findChildViewById
      // only searches beneath rootView; it and getRoot() are therefore the same object, and a root
      // that is not a RelativeLayout fails with ClassCastException before any id is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.tv_content_text;
      TextView tvContentText = ViewBindings.findChildViewById(rootView, id);
      if (tvContentText == null) {
        break missingId;
      }

      // If both tv_content_text and tv_content_title were absent, the exception would name
      // tv_content_text, the earlier of the two.
      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      // rootView is passed as both the root and the container argument.
      return new LayoutNofityInstallSuccessBinding((RelativeLayout) rootView, container, ivAppIcon,
          tvContentText, tvContentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
