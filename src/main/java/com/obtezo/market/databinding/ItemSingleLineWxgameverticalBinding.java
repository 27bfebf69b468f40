/*
 * Maps the item_single_line_wxgamevertical layout onto typed final fields: an
 * ExposeConstraintLayout root, a download button, an icon and name, three tag text views inside a
 * tag row, and a nested binding for the included title-more layout. inflate inflates the layout
 * and passes its root to bind. bind finds each child by id in a fixed order and only then calls
 * the private constructor, or throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.ui.views.ExposeConstraintLayout;

public final class ItemSingleLineWxgameverticalBinding implements ViewBinding {
  @NonNull
  private final ExposeConstraintLayout rootView;

  @NonNull
  public final DownLoadProgressButton btnDownload;

  /**
   * Refers to the root view, not a child; bind stores the cast rootView here as well as in
   * rootView.
   */
  @NonNull
  public final ExposeConstraintLayout cl;

  @NonNull
  public final ConstraintLayout clApp;

  @NonNull
  public final ConstraintLayout clCenterCenter;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds a LayoutTitleMoreBinding built from the included layout's root, so callers use its
   * fields instead of searching that subtree.
   */
  @NonNull
  public final LayoutTitleMoreBinding layoutTitleMore;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final TextView tvName;

  /**
   * tvTag1 to tvTag3 are three distinct views with ids tv_tag_1, tv_tag_2 and tv_tag_3; bind
   * requires each one, so the layout must declare all three.
   */
  @NonNull
  public final ShapeTextView tvTag1;

  @NonNull
  public final ShapeTextView tvTag2;

  @NonNull
  public final ShapeTextView tvTag3;

  /**
   * Callable only from bind, after all lookups have succeeded.
   */
  private ItemSingleLineWxgameverticalBinding(@NonNull ExposeConstraintLayout rootView,
      @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
      @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterCenter,
      @NonNull ImageView ivIcon, @NonNull LayoutTitleMoreBinding layoutTitleMore,
      @NonNull LinearLayout llCenter, @NonNull LinearLayout llTags, @NonNull TextView tvName,
      @NonNull ShapeTextView tvTag1, @NonNull ShapeTextView tvTag2, @NonNull ShapeTextView tvTag3) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cl = cl;
    this.clApp = clApp;
    this.clCenterCenter = clCenterCenter;
    this.ivIcon = ivIcon;
    this.layoutTitleMore = layoutTitleMore;
    this.llCenter = llCenter;
    this.llTags = llTags;
    this.tvName = tvName;
    this.tvTag1 = tvTag1;
    this.tvTag2 = tvTag2;
    this.tvTag3 = tvTag3;
  }

  @Override
  @NonNull
  public ExposeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineWxgameverticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineWxgameverticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root; parent, if non-null,
    // only supplies layout params. With attachToParent true the root is added afterwards, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_single_line_wxgamevertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineWxgameverticalBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.btn_download;
      DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      // The root is cast to ExposeConstraintLayout for cl after the btn_download check; a root of
      // any other type throws ClassCastException here.
      ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

      id = R.id.cl_app;
      ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
      if (clApp == null) {
        break missingId;
      }

      id = R.id.cl_center_center;
      ConstraintLayout clCenterCenter = ViewBindings.findChildViewById(rootView, id);
      if (clCenterCenter == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_title_more;
      View layoutTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleMore == null) {
        break missingId;
      }
      // Runs only after the include's root was found, so the nested bind always receives a
      // non-null view.
      LayoutTitleMoreBinding binding_layoutTitleMore = LayoutTitleMoreBinding.bind(layoutTitleMore);

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag_1;
      ShapeTextView tvTag1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag1 == null) {
        break missingId;
      }

      id = R.id.tv_tag_2;
      ShapeTextView tvTag2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag2 == null) {
        break missingId;
      }

      id = R.id.tv_tag_3;
      ShapeTextView tvTag3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag3 == null) {
        break missingId;
      }

      return new ItemSingleLineWxgameverticalBinding((ExposeConstraintLayout) rootView, btnDownload,
          cl, clApp, clCenterCenter, ivIcon, binding_layoutTitleMore, llCenter, llTags, tvName,
          tvTag1, tvTag2, tvTag3);
    }
    // If the cl_center_center lookup fails, for example, id is R.id.cl_center_center and the
    // message ends with id/cl_center_center.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
