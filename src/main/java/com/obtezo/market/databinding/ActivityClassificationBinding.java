/*
 * Binds the activity_classification layout, whose root ConstraintLayout doubles as the container
 * field, along with an included toolbar layout, a MagicIndicator and a ViewPager. bind casts the
 * root first and then resolves the three child ids in order, wrapping the toolbar view in
 * ZyLayoutViewBaseActivityToolbarBinding. If any id is absent, bind throws with that id's resource
 * name.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obtezo.appstore.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityClassificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, set by casting the root in bind rather than by a lookup, since
   * findChildViewById searches only the root's descendants.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * A nested binding built from the view under include_toolbar, giving typed access to that
   * included layout's views.
   */
  @NonNull
  public final ZyLayoutViewBaseActivityToolbarBinding includeToolbar;

  @NonNull
  public final MagicIndicator sortMagicIndicator;

  @NonNull
  public final ViewPager sortViewPage;

  private ActivityClassificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container,
      @NonNull ZyLayoutViewBaseActivityToolbarBinding includeToolbar,
      @NonNull MagicIndicator sortMagicIndicator, @NonNull ViewPager sortViewPage) {
    this.rootView = rootView;
    this.container = container;
    this.includeToolbar = includeToolbar;
    this.sortMagicIndicator = sortMagicIndicator;
    this.sortViewPage = sortViewPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_classification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassificationBinding bind(@NonNull View rootView) {
    // The cast runs before the labeled block, so a root that is not a ConstraintLayout fails with
    // ClassCastException before any id is checked.
    ConstraintLayout container = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.include_toolbar;
      // The include's root is fetched as a plain View and becomes typed only once the toolbar
      // binding's bind wraps it.
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      ZyLayoutViewBaseActivityToolbarBinding binding_includeToolbar = ZyLayoutViewBaseActivityToolbarBinding.bind(includeToolbar);

      id = R.id.sort_magicIndicator;
      MagicIndicator sortMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sortMagicIndicator == null) {
        break missingId;
      }

      id = R.id.sort_viewPage;
      ViewPager sortViewPage = ViewBindings.findChildViewById(rootView, id);
      if (sortViewPage == null) {
        break missingId;
      }

      return new ActivityClassificationBinding((ConstraintLayout) rootView, container,
          binding_includeToolbar, sortMagicIndicator, sortViewPage);
    }
    // id still names the lookup that returned null, for example sort_viewPage if only that one is
    // missing; getResourceName converts it to package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
