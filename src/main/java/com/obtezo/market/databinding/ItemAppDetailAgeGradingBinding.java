/*
 * Binds the item_app_detail_age_grading layout, a ConstraintLayout root with three
 * AppCompatTextViews, to public fields. Inflating the layout and binding an existing root both end
 * in bind, which fetches tv_age, tv_content and tv_title in that order. It builds the binding only
 * if all three exist, and reports the first missing one through a NullPointerException that
 * carries its resource name.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ItemAppDetailAgeGradingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvAge;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemAppDetailAgeGradingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvAge, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvAge = tvAge;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDetailAgeGradingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDetailAgeGradingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects, and parent
    // is used only for layout parameters.
    View root = inflater.inflate(R.layout.item_app_detail_age_grading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDetailAgeGradingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If tv_age and tv_content are present but tv_title is absent, id ends as R.id.tv_title and
    // the message names tv_title.
    missingId: {
      id = R.id.tv_age;
      AppCompatTextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The constructor runs only after all three lookups are non-null, and the cast requires a
      // ConstraintLayout root.
      return new ItemAppDetailAgeGradingBinding((ConstraintLayout) rootView, tvAge, tvContent,
          tvTitle);
    }
    // getResourceName yields the full package:type/entry name of the id set by the last lookup
    // attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
