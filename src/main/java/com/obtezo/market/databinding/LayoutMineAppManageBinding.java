/*
 * Binds the app-management section of the mine screen, whose ConstraintLayout root holds four
 * image views, six text views and four LinearLayouts. They are named for install, gift bag,
 * reserve and fast play record entries, plus a title and a download count. inflate builds the view
 * tree from layout_mine_app_manage and passes its root to bind, which resolves the fourteen
 * children by id in a fixed order and hands them with the root to the private constructor. The
 * root is also stored as clAppManageLayout, so that field and getRoot() return the same object,
 * and a missing child ends binding with a NullPointerException naming its id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class LayoutMineAppManageBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot(); it is the same instance as
   * clAppManageLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by id: bind stores the root view itself here.
   */
  @NonNull
  public final ConstraintLayout clAppManageLayout;

  @NonNull
  public final AppCompatImageView ivFastPlayRecord;

  @NonNull
  public final AppCompatImageView ivInstall;

  @NonNull
  public final AppCompatImageView ivMyGiftBag;

  @NonNull
  public final AppCompatImageView ivMyReserve;

  @NonNull
  public final AppCompatTextView tvDownCount;

  @NonNull
  public final AppCompatTextView tvFastPlayRecord;

  @NonNull
  public final AppCompatTextView tvInstall;

  @NonNull
  public final AppCompatTextView tvMyGiftBag;

  @NonNull
  public final AppCompatTextView tvMyReserve;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final LinearLayout vFastPlayRecord;

  @NonNull
  public final LinearLayout vInstallLayout;

  @NonNull
  public final LinearLayout vMyGiftBag;

  @NonNull
  public final LinearLayout vMyReserve;

  private LayoutMineAppManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAppManageLayout, @NonNull AppCompatImageView ivFastPlayRecord,
      @NonNull AppCompatImageView ivInstall, @NonNull AppCompatImageView ivMyGiftBag,
      @NonNull AppCompatImageView ivMyReserve, @NonNull AppCompatTextView tvDownCount,
      @NonNull AppCompatTextView tvFastPlayRecord, @NonNull AppCompatTextView tvInstall,
      @NonNull AppCompatTextView tvMyGiftBag, @NonNull AppCompatTextView tvMyReserve,
      @NonNull AppCompatTextView tvTitle, @NonNull LinearLayout vFastPlayRecord,
      @NonNull LinearLayout vInstallLayout, @NonNull LinearLayout vMyGiftBag,
      @NonNull LinearLayout vMyReserve) {
    this.rootView = rootView;
    this.clAppManageLayout = clAppManageLayout;
    this.ivFastPlayRecord = ivFastPlayRecord;
    this.ivInstall = ivInstall;
    this.ivMyGiftBag = ivMyGiftBag;
    this.ivMyReserve = ivMyReserve;
    this.tvDownCount = tvDownCount;
    this.tvFastPlayRecord = tvFastPlayRecord;
    this.tvInstall = tvInstall;
    this.tvMyGiftBag = tvMyGiftBag;
    this.tvMyReserve = tvMyReserve;
    this.tvTitle = tvTitle;
    this.vFastPlayRecord = vFastPlayRecord;
    this.vInstallLayout = vInstallLayout;
    this.vMyGiftBag = vMyGiftBag;
    this.vMyReserve = vMyReserve;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMineAppManageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params for the root are not generated and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMineAppManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The manual addView below means a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_mine_app_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineAppManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view exception.
      ConstraintLayout clAppManageLayout = (ConstraintLayout) rootView;

      // Checks follow field order: all image views, then text views, then the four LinearLayouts.
      // The first failing check decides the reported id; for example, a layout missing both
      // tv_title and v_my_reserve reports tv_title.
      id = R.id.iv_fast_play_record;
      AppCompatImageView ivFastPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivFastPlayRecord == null) {
        break missingId;
      }

      id = R.id.iv_install;
      AppCompatImageView ivInstall = ViewBindings.findChildViewById(rootView, id);
      if (ivInstall == null) {
        break missingId;
      }

      id = R.id.iv_my_gift_bag;
      AppCompatImageView ivMyGiftBag = ViewBindings.findChildViewById(rootView, id);
      if (ivMyGiftBag == null) {
        break missingId;
      }

      id = R.id.iv_my_reserve;
      AppCompatImageView ivMyReserve = ViewBindings.findChildViewById(rootView, id);
      if (ivMyReserve == null) {
        break missingId;
      }

      id = R.id.tv_down_count;
      AppCompatTextView tvDownCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownCount == null) {
        break missingId;
      }

      id = R.id.tv_fast_play_record;
      AppCompatTextView tvFastPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvFastPlayRecord == null) {
        break missingId;
      }

      id = R.id.tv_install;
      AppCompatTextView tvInstall = ViewBindings.findChildViewById(rootView, id);
      if (tvInstall == null) {
        break missingId;
      }

      id = R.id.tv_my_gift_bag;
      AppCompatTextView tvMyGiftBag = ViewBindings.findChildViewById(rootView, id);
      if (tvMyGiftBag == null) {
        break missingId;
      }

      id = R.id.tv_my_reserve;
      AppCompatTextView tvMyReserve = ViewBindings.findChildViewById(rootView, id);
      if (tvMyReserve == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_fast_play_record;
      LinearLayout vFastPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (vFastPlayRecord == null) {
        break missingId;
      }

      id = R.id.v_install_layout;
      LinearLayout vInstallLayout = ViewBindings.findChildViewById(rootView, id);
      if (vInstallLayout == null) {
        break missingId;
      }

      id = R.id.v_my_gift_bag;
      LinearLayout vMyGiftBag = ViewBindings.findChildViewById(rootView, id);
      if (vMyGiftBag == null) {
        break missingId;
      }

      id = R.id.v_my_reserve;
      LinearLayout vMyReserve = ViewBindings.findChildViewById(rootView, id);
      if (vMyReserve == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as clAppManageLayout, since both refer to the
      // same ConstraintLayout.
      return new LayoutMineAppManageBinding((ConstraintLayout) rootView, clAppManageLayout,
          ivFastPlayRecord, ivInstall, ivMyGiftBag, ivMyReserve, tvDownCount, tvFastPlayRecord,
          tvInstall, tvMyGiftBag, tvMyReserve, tvTitle, vFastPlayRecord, vInstallLayout,
          vMyGiftBag, vMyReserve);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName gives
    // its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
