/*
 * Wraps the dialog_splash_welcome view tree in one object with a typed field for each required
 * child, so callers never look views up by id themselves. Both inflate methods build the tree from
 * the layout resource and always finish in bind. bind can also be called on a tree that was
 * inflated elsewhere. It looks up every child, stops at the first one it cannot find, and passes
 * the rest to the private constructor. All fields are final and set once, so a binding stays tied
 * to the exact views it was built from.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Holds the views of dialog_splash_welcome.
 */
public final class DialogSplashWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomBtn;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView zyAppWelcomeAgreeBtn;

  @NonNull
  public final CheckBox zyAppWelcomeAutoUpdateCb;

  @NonNull
  public final TextView zyAppWelcomeCancelBtn;

  private DialogSplashWelcomeBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clBottomBtn, @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull TextView zyAppWelcomeAgreeBtn, @NonNull CheckBox zyAppWelcomeAutoUpdateCb, @NonNull TextView zyAppWelcomeCancelBtn) {
    this.rootView = rootView;
    this.clBottomBtn = clBottomBtn;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.zyAppWelcomeAgreeBtn = zyAppWelcomeAgreeBtn;
    this.zyAppWelcomeAutoUpdateCb = zyAppWelcomeAutoUpdateCb;
    this.zyAppWelcomeCancelBtn = zyAppWelcomeCancelBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is returned
   * detached. The caller must place it somewhere.
   */
  @NonNull
  public static DialogSplashWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSplashWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. The parent
    // still supplies layout params, and the add happens explicitly below. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_splash_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSplashWelcomeBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break the message below names the first
    // absent view. For example, if tv_content and tv_title are both absent, id is R.id.tv_content
    // when the block exits, and only that name is reported.
    int id;
    missingId: {
      id = R.id.cl_bottom_btn;
      ConstraintLayout clBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (clBottomBtn == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.zy_app_welcome_agree_btn;
      TextView zyAppWelcomeAgreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (zyAppWelcomeAgreeBtn == null) {
        break missingId;
      }

      id = R.id.zy_app_welcome_auto_update_cb;
      CheckBox zyAppWelcomeAutoUpdateCb = ViewBindings.findChildViewById(rootView, id);
      if (zyAppWelcomeAutoUpdateCb == null) {
        break missingId;
      }

      id = R.id.zy_app_welcome_cancel_btn;
      TextView zyAppWelcomeCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (zyAppWelcomeCancelBtn == null) {
        break missingId;
      }

      // The root must really be a LinearLayout. Any other root type fails here with
      // ClassCastException, after every child was already found.
      return new DialogSplashWelcomeBinding((LinearLayout) rootView, clBottomBtn, tvContent, tvTitle, zyAppWelcomeAgreeBtn, zyAppWelcomeAutoUpdateCb, zyAppWelcomeCancelBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
