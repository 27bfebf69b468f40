/*
 * Builds typed view references for the R.layout.activity_setting tree, whose root is a
 * BounceNestedScrollView. The inflate overloads create the tree and pass its root to bind, which
 * finds a LinearLayout, seven included item layouts and one TextView by id. Each include is
 * wrapped by its own binding class before the private constructor stores everything. Callers then
 * work through the public fields, reaching the rows inside each include through its nested
 * binding.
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
import com.obtezo.market.view.cutsom.BounceNestedScrollView;

/**
 * Only bind and the two inflate overloads create instances, because the constructor is private.
 */
public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Typed as the scroll view because bind casts the root to BounceNestedScrollView; getRoot
     * returns it with that type, so callers need no cast.
     */
    @NonNull
    private final BounceNestedScrollView rootView;

    @NonNull
    public final LinearLayout container;

    /**
     * This and the six include fields below hold nested bindings, not views; their own fields
     * reach the rows inside each included layout.
     */
    @NonNull
    public final ZySettingInstallUpdateItemLayoutBinding includeInstallUpdate;

    @NonNull
    public final ZySettingNotificationItemLayoutBinding includeNotification;

    @NonNull
    public final ZySettingOtherItemLayoutBinding includeOther;

    @NonNull
    public final ZySettingPrivacyItemLayoutBinding includePrivacy;

    @NonNull
    public final ZySettingTeenagerModeItemLayoutBinding includeTeenager;

    @NonNull
    public final ZySettingVideoPlayerItemLayoutBinding includeVideoPlayer;

    @NonNull
    public final ZySettingWlanAutoUpdateItemLayoutBinding includeWlanAutoInstall;

    @NonNull
    public final TextView tvTeenagerModeTitle;

    /**
     * Does no lookup or checking; bind has already confirmed every view and built every nested
     * binding before calling it.
     */
    private ActivitySettingBinding(@NonNull BounceNestedScrollView rootView,
            @NonNull LinearLayout container,
            @NonNull ZySettingInstallUpdateItemLayoutBinding includeInstallUpdate,
            @NonNull ZySettingNotificationItemLayoutBinding includeNotification,
            @NonNull ZySettingOtherItemLayoutBinding includeOther,
            @NonNull ZySettingPrivacyItemLayoutBinding includePrivacy,
            @NonNull ZySettingTeenagerModeItemLayoutBinding includeTeenager,
            @NonNull ZySettingVideoPlayerItemLayoutBinding includeVideoPlayer,
            @NonNull ZySettingWlanAutoUpdateItemLayoutBinding includeWlanAutoInstall,
            @NonNull TextView tvTeenagerModeTitle) {
        this.rootView = rootView;
        this.container = container;
        this.includeInstallUpdate = includeInstallUpdate;
        this.includeNotification = includeNotification;
        this.includeOther = includeOther;
        this.includePrivacy = includePrivacy;
        this.includeTeenager = includeTeenager;
        this.includeVideoPlayer = includeVideoPlayer;
        this.includeWlanAutoInstall = includeWlanAutoInstall;
        this.tvTeenagerModeTitle = tvTeenagerModeTitle;
    }

    @Override
    @NonNull
    public BounceNestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is left unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, with parent used only for layout params; adding to the
        // parent happens just below, before any child is checked.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        // A true flag with a null parent fails at addView, so callers that attach must supply the
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view; id then names it in the exception.
        int id;
        // Control leaves this block by the final return or by a break; only a break reaches the
        // exception code after it, with id holding the failed lookup.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.include_installUpdate;
            // Each include is first checked as a plain View, so a missing include is reported
            // under its own id before its binding class is involved.
            View includeInstallUpdate = ViewBindings.findChildViewById(rootView, id);
            if (includeInstallUpdate == null) {
                break missingId;
            }
            // Inner views of the include are resolved in its own bind; an exception there is not
            // caught and leaves this method unchanged.
            ZySettingInstallUpdateItemLayoutBinding binding_includeInstallUpdate = ZySettingInstallUpdateItemLayoutBinding.bind(includeInstallUpdate);

            id = R.id.include_notification;
            View includeNotification = ViewBindings.findChildViewById(rootView, id);
            if (includeNotification == null) {
                break missingId;
            }
            ZySettingNotificationItemLayoutBinding binding_includeNotification = ZySettingNotificationItemLayoutBinding.bind(includeNotification);

            id = R.id.include_other;
            View includeOther = ViewBindings.findChildViewById(rootView, id);
            if (includeOther == null) {
                break missingId;
            }
            ZySettingOtherItemLayoutBinding binding_includeOther = ZySettingOtherItemLayoutBinding.bind(includeOther);

            id = R.id.include_privacy;
            View includePrivacy = ViewBindings.findChildViewById(rootView, id);
            if (includePrivacy == null) {
                break missingId;
            }
            ZySettingPrivacyItemLayoutBinding binding_includePrivacy = ZySettingPrivacyItemLayoutBinding.bind(includePrivacy);

            id = R.id.include_teenager;
            View includeTeenager = ViewBindings.findChildViewById(rootView, id);
            if (includeTeenager == null) {
                break missingId;
            }
            ZySettingTeenagerModeItemLayoutBinding binding_includeTeenager = ZySettingTeenagerModeItemLayoutBinding.bind(includeTeenager);

            id = R.id.include_videoPlayer;
            View includeVideoPlayer = ViewBindings.findChildViewById(rootView, id);
            if (includeVideoPlayer == null) {
                break missingId;
            }
            ZySettingVideoPlayerItemLayoutBinding binding_includeVideoPlayer = ZySettingVideoPlayerItemLayoutBinding.bind(includeVideoPlayer);

            id = R.id.include_wlanAutoInstall;
            View includeWlanAutoInstall = ViewBindings.findChildViewById(rootView, id);
            if (includeWlanAutoInstall == null) {
                break missingId;
            }
            ZySettingWlanAutoUpdateItemLayoutBinding binding_includeWlanAutoInstall = ZySettingWlanAutoUpdateItemLayoutBinding.bind(includeWlanAutoInstall);

            // Checked last, so when an include and this title are both missing the message names
            // the include.
            id = R.id.tv_teenager_mode_title;
            TextView tvTeenagerModeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTeenagerModeTitle == null) {
                break missingId;
            }

            // Casting the root assumes the layout's top element is a BounceNestedScrollView;
            // otherwise ClassCastException is thrown here after all lookups passed.
            return new ActivitySettingBinding((BounceNestedScrollView) rootView, container,
                    binding_includeInstallUpdate, binding_includeNotification, binding_includeOther,
                    binding_includePrivacy, binding_includeTeenager, binding_includeVideoPlayer,
                    binding_includeWlanAutoInstall, tvTeenagerModeTitle);
        }
        // If include_notification is missing, the checks for container and include_installUpdate
        // pass, id then holds R.id.include_notification, and the message ends in its
        // id/include_notification resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
