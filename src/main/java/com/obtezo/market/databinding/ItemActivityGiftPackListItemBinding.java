/*
 * Binds the item_activity_gift_pack_list_item layout, whose root is an ExposeConstraintLayout, to
 * ten typed fields. Either inflate overload inflates the layout detached, optionally adds it to a
 * parent, and hands the root to bind. bind looks up nine children by id in a fixed order and takes
 * the tenth field, eclRoot, from the root itself by cast. The first child that is not found ends
 * the search with an exception naming its id; otherwise every field is filled and getRoot returns
 * the same view as eclRoot.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeConstraintLayout;
import com.obtezo.ui.views.ExposeConstraintLayout;

public final class ItemActivityGiftPackListItemBinding implements ViewBinding {
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clApp;

  /**
   * Refers to the same object as the root, so eclRoot and getRoot are interchangeable.
   */
  @NonNull
  public final ExposeConstraintLayout eclRoot;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivSize;

  @NonNull
  public final LinearLayout llApp;

  @NonNull
  public final ShapeConstraintLayout sllPack;

  @NonNull
  public final TextView tvGetPack;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPackDesc;

  @NonNull
  public final AppCompatTextView tvSize;

  private ItemActivityGiftPackListItemBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull ConstraintLayout clApp, @NonNull ExposeConstraintLayout eclRoot,
      @NonNull ImageView ivIcon, @NonNull AppCompatImageView ivSize, @NonNull LinearLayout llApp,
      @NonNull ShapeConstraintLayout sllPack, @NonNull TextView tvGetPack, @NonNull TextView tvName,
      @NonNull TextView tvPackDesc, @NonNull AppCompatTextView tvSize) {
    this.rootView = rootView;
    this.clApp = clApp;
    this.eclRoot = eclRoot;
    this.ivIcon = ivIcon;
    this.ivSize = ivSize;
    this.llApp = llApp;
    this.sllPack = sllPack;
    this.tvGetPack = tvGetPack;
    this.tvName = tvName;
    this.tvPackDesc = tvPackDesc;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityGiftPackListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityGiftPackListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root; with true it would return the
    // parent, and the ExposeConstraintLayout cast in bind would fail.
    View root = inflater.inflate(R.layout.item_activity_gift_pack_list_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is cl_app, iv_icon, iv_size, ll_app, sll_pack, tv_get_pack, tv_name,
   * tv_pack_desc, tv_size; when tv_name and tv_size are both missing, the exception names tv_name.
   */
  @NonNull
  public static ItemActivityGiftPackListItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the shared error below with its id.
    int id;
    missingId: {
      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById searches only its children. This cast
      // runs after the cl_app lookup, so a missing cl_app is reported by id first; a root of the
      // wrong type with cl_app present fails here with ClassCastException before any later id is
      // checked.
      ExposeConstraintLayout eclRoot = (ExposeConstraintLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_size;
      AppCompatImageView ivSize = ViewBindings.findChildViewById(rootView, id);
      if (ivSize == null) {
        break missingId;
      }

      id = R.id.ll_app;
      LinearLayout llApp = ViewBindings.findChildViewById(rootView, id);
      if (llApp == null) {
        break missingId;
      }

      // If the root is not a ViewGroup, findChildViewById returns null, so the first lookup
      // already breaks out and the error names cl_app.
      id = R.id.sll_pack;
      ShapeConstraintLayout sllPack = ViewBindings.findChildViewById(rootView, id);
      if (sllPack == null) {
        break missingId;
      }

      id = R.id.tv_get_pack;
      TextView tvGetPack = ViewBindings.findChildViewById(rootView, id);
      if (tvGetPack == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pack_desc;
      TextView tvPackDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPackDesc == null) {
        break missingId;
      }

      id = R.id.tv_size;
      AppCompatTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeeded; the root is cast once more for the private
      // field and is the same object as eclRoot.
      return new ItemActivityGiftPackListItemBinding((ExposeConstraintLayout) rootView, clApp,
          eclRoot, ivIcon, ivSize, llApp, sllPack, tvGetPack, tvName, tvPackDesc, tvSize);
    }
    // id still holds the value of the lookup that failed, so the resource name identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
