/*
 * Binds the zy_feedback_issue_item layout, a LinearLayoutCompat root holding a RecyclerView and a
 * TextView, to typed fields. inflate inflates the layout into a new root and passes it to bind;
 * bind finds both children by id and returns a binding only if both exist.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ZyFeedbackIssueItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView rvIssueContent;

  @NonNull
  public final TextView tvIssueTitle;

  /**
   * Private; bind calls it only after both lookups succeed, so neither field is ever null.
   */
  private ZyFeedbackIssueItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView rvIssueContent, @NonNull TextView tvIssueTitle) {
    this.rootView = rootView;
    this.rvIssueContent = rvIssueContent;
    this.tvIssueTitle = tvIssueTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyFeedbackIssueItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyFeedbackIssueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.zy_feedback_issue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyFeedbackIssueItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // When rv_issue_content is missing the block breaks at once, so tv_issue_title is never looked
    // up and the message names rv_issue_content.
    missingId: {
      id = R.id.rv_issue_content;
      RecyclerView rvIssueContent = ViewBindings.findChildViewById(rootView, id);
      if (rvIssueContent == null) {
        break missingId;
      }

      id = R.id.tv_issue_title;
      TextView tvIssueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayoutCompat, even though both
      // children were found.
      return new ZyFeedbackIssueItemBinding((LinearLayoutCompat) rootView, rvIssueContent,
          tvIssueTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
