/*
 * Binds the policy row of the video-player setting, which holds a single TextView under a
 * LinearLayout root. inflate inflates the layout and passes the root to bind, and bind resolves
 * the one id or throws a NullPointerException naming it.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Holds the views of zy_setting_video_player_item_layout.xml; bind throws if one is absent.
 */
public final class ZySettingVideoPlayerItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView zySettingVideoPlayerPolicy;

  private ZySettingVideoPlayerItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView zySettingVideoPlayerPolicy) {
    this.rootView = rootView;
    this.zySettingVideoPlayerPolicy = zySettingVideoPlayerPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZySettingVideoPlayerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZySettingVideoPlayerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the layout root. The manual addView below attaches it
    // only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.zy_setting_video_player_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZySettingVideoPlayerItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the block has one exit path: a null result jumps to the error lines
    // below.
    missingId: {
      id = R.id.zy_setting_video_player_policy;
      TextView zySettingVideoPlayerPolicy = ViewBindings.findChildViewById(rootView, id);
      if (zySettingVideoPlayerPolicy == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ZySettingVideoPlayerItemLayoutBinding((LinearLayout) rootView, zySettingVideoPlayerPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
