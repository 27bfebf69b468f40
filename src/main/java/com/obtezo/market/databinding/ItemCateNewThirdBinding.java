/*
 * Binds the item_cate_new_third layout, a RelativeLayout root holding a text view and a plain
 * View, and exposes them as final fields. The inflate overloads create the tree and pass its root
 * to bind, which finds both children before constructing the binding.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemCateNewThirdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCateThird;

  @NonNull
  public final View vThirdDivide;

  private ItemCateNewThirdBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvCateThird,
      @NonNull View vThirdDivide) {
    this.rootView = rootView;
    this.tvCateThird = tvCateThird;
    this.vThirdDivide = vThirdDivide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCateNewThirdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCateNewThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, which bind expects, while any
    // parent still provides layout params.
    View root = inflater.inflate(R.layout.item_cate_new_third, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCateNewThirdBinding bind(@NonNull View rootView) {
    // A required child view that is not found breaks out with its ID.
    int id;
    missingId: {
      TextView tvCateThird = ViewBindings.findChildViewById(rootView, R.id.tv_cate_third);
      if (tvCateThird == null) {
        id = R.id.tv_cate_third;
        break missingId;
      }

      // Typed as a plain View, so any widget class with this ID satisfies the lookup; only its
      // absence is an error.
      View vThirdDivide = ViewBindings.findChildViewById(rootView, R.id.v_third_divide);
      if (vThirdDivide == null) {
        id = R.id.v_third_divide;
        break missingId;
      }

      // Reached only when both lookups succeed; if tv_cate_third is missing, v_third_divide is
      // never searched and the exception names tv_cate_third.
      return new ItemCateNewThirdBinding((RelativeLayout) rootView, tvCateThird, vThirdDivide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
