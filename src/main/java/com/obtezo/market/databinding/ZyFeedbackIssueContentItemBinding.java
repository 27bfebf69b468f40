/*
 * Binds the zy_feedback_issue_content_item layout, a LinearLayoutCompat root with a CheckBox and a
 * TextView, to typed fields. inflate inflates the layout and hands its root to bind, which finds
 * the two children by id and throws naming the first one missing.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ZyFeedbackIssueContentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CheckBox cbIssueSelect;

  /**
   * Not looked up: bind assigns the root itself here, so this field and getRoot() return the same
   * object.
   */
  @NonNull
  public final LinearLayoutCompat llIssueContentLayout;

  @NonNull
  public final TextView tvIssueContent;

  private ZyFeedbackIssueContentItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CheckBox cbIssueSelect, @NonNull LinearLayoutCompat llIssueContentLayout,
      @NonNull TextView tvIssueContent) {
    this.rootView = rootView;
    this.cbIssueSelect = cbIssueSelect;
    this.llIssueContentLayout = llIssueContentLayout;
    this.tvIssueContent = tvIssueContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyFeedbackIssueContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyFeedbackIssueContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the view is attached, if at all, only by the addView below;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.zy_feedback_issue_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyFeedbackIssueContentItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup so a break carries the failing id out; cb_issue_select is
    // checked first, so it is the one named if both children are missing.
    missingId: {
      id = R.id.cb_issue_select;
      CheckBox cbIssueSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbIssueSelect == null) {
        break missingId;
      }

      // The root itself fills this field rather than a lookup result; the cast throws
      // ClassCastException if rootView is not a LinearLayoutCompat, before tv_issue_content is
      // ever checked.
      LinearLayoutCompat llIssueContentLayout = (LinearLayoutCompat) rootView;

      id = R.id.tv_issue_content;
      TextView tvIssueContent = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueContent == null) {
        break missingId;
      }

      return new ZyFeedbackIssueContentItemBinding((LinearLayoutCompat) rootView, cbIssueSelect,
          llIssueContentLayout, tvIssueContent);
    }
    // Reached only by a break, with id still holding the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
