/*
 * Wraps the inflated R.layout.zy_fenvezo_api so callers get its RecyclerView as a typed field.
 * Both inflate overloads end in bind. bind finds zy_rv_fenvezo_api among the root's children and
 * throws a NullPointerException naming it when it is absent; otherwise it casts the root and
 * builds the binding.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Binding for R.layout.zy_fenvezo_api, whose only required child is the RecyclerView. The root must
 * be a ConstraintLayout.
 */
public final class ZyFenvezoApiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView zyRvFenvezoApi;

  private ZyFenvezoApiBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView zyRvFenvezoApi) {
    this.rootView = rootView;
    this.zyRvFenvezoApi = zyRvFenvezoApi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyFenvezoApiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyFenvezoApiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's root, not the parent. addView below
    // attaches it on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.zy_fenvezo_api, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyFenvezoApiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.zy_rv_fenvezo_api;
      RecyclerView zyRvFenvezoApi = ViewBindings.findChildViewById(rootView, id);
      if (zyRvFenvezoApi == null) {
        break missingId;
      }

      // The cast happens after the lookup, so a missing list is reported before a root of the
      // wrong type is.
      return new ZyFenvezoApiBinding((ConstraintLayout) rootView, zyRvFenvezoApi);
    }
    // Reached only through the break, with id still set to zy_rv_fenvezo_api.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
