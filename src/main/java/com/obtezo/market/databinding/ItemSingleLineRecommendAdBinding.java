/*
 * Binds the views of the item_single_line_recommend_ad layout, whose root is a
 * NativeSelfRenderAdContainer, to typed non-null fields. inflate builds the tree and passes its
 * root to bind. bind looks up the download button, icon and two text views in that order, then
 * reuses the root for zyNsracLayout. A missing child ends bind with a NullPointerException that
 * names the resource of that id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.obtezo.appstore.R;
import com.obtezo.common.widgets.AdDownloadProgressButton;

public final class ItemSingleLineRecommendAdBinding implements ViewBinding {
  @NonNull
  private final NativeSelfRenderAdContainer rootView;

  @NonNull
  public final AdDownloadProgressButton btnDownload;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  /**
   * Same object as rootView; bind fills it from the cast root, not from a child lookup.
   */
  @NonNull
  public final NativeSelfRenderAdContainer zyNsracLayout;

  private ItemSingleLineRecommendAdBinding(@NonNull NativeSelfRenderAdContainer rootView,
      @NonNull AdDownloadProgressButton btnDownload, @NonNull ImageView ivIcon,
      @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull NativeSelfRenderAdContainer zyNsracLayout) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.zyNsracLayout = zyNsracLayout;
  }

  @Override
  @NonNull
  public NativeSelfRenderAdContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleLineRecommendAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleLineRecommendAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand only when asked; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_single_line_recommend_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleLineRecommendAdBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The first null lookup breaks out with id naming that view; all four children must be present
    // to reach the return.
    missingId: {
      id = R.id.btn_download;
      AdDownloadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Cast only after all four lookups, so a root of the wrong type fails with
      // ClassCastException once every child is found, instead of with the missing-id exception.
      NativeSelfRenderAdContainer zyNsracLayout = (NativeSelfRenderAdContainer) rootView;

      return new ItemSingleLineRecommendAdBinding((NativeSelfRenderAdContainer) rootView,
          btnDownload, ivIcon, tvDesc, tvName, zyNsracLayout);
    }
    // getResourceName turns the numeric id into its resource name; if tv_desc was absent, for
    // example, that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
