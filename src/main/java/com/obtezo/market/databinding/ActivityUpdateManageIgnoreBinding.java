/*
 * Binds the activity_update_manage_ignore layout, whose FrameLayout root holds a single
 * RecyclerView. The inflate overloads inflate and optionally attach the tree. bind then finds rv
 * and wraps both views in an immutable holder.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Binding for activity_update_manage_ignore: the list of ignored updates.
 */
public final class ActivityUpdateManageIgnoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * RecyclerView found by id rv; bind attaches no adapter to it.
   */
  @NonNull
  public final RecyclerView rv;

  private ActivityUpdateManageIgnoreBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateManageIgnoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateManageIgnoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; with attachToParent true it must be non-null
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_update_manage_ignore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateManageIgnoreBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block; a missing rv throws immediately, and
    // the message carries rv's full resource name.
    int id = R.id.rv;
    RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
    if (rv == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast requires the root to be a FrameLayout.
    return new ActivityUpdateManageIgnoreBinding((FrameLayout) rootView, rv);
  }
}
