/*
 * Holds the views of the uninstall screen. These are a storage row with used and total size texts
 * and a ProgressBar, a SearchLoadingLayout, two RelativeLayouts and a FrameLayout. The views are
 * found once in bind, which is reached from either inflate overload or called on an existing root,
 * and are then kept as final fields. bind checks the eight ids in declaration order and throws a
 * NullPointerException naming the first one missing, so callers never see a partly filled binding.
 * Which of these views is visible at a time is left to callers; the binding holds no state of its
 * own.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the zy_uninstall_main_layout layout (the uninstall screen: storage bar, loading, empty, permission and list states), filled once by bind().
 */
public final class ZyUninstallMainLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Row holding the two size texts and the progress bar. Each of the four is looked up from the
     * root on its own, so no nesting among them is assumed.
     */
    @NonNull
    public final LinearLayout llRomSize;

    @NonNull
    public final TextView tvUsedRomSize;

    @NonNull
    public final TextView tvTotalRomSize;

    @NonNull
    public final ProgressBar pbRom;

    /**
     * Typed as SearchLoadingLayout, so the layout must use that class for this id or bind throws
     * ClassCastException.
     */
    @NonNull
    public final SearchLoadingLayout zyUninstallLoading;

    @NonNull
    public final RelativeLayout zyUninstallEmptyRl;

    @NonNull
    public final RelativeLayout zyRlAuthorization;

    @NonNull
    public final FrameLayout flUninstall;

    /**
     * Private; bind is the only caller and passes only views it has found.
     */
    private ZyUninstallMainLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRomSize, @NonNull TextView tvUsedRomSize, @NonNull TextView tvTotalRomSize, @NonNull ProgressBar pbRom, @NonNull SearchLoadingLayout zyUninstallLoading, @NonNull RelativeLayout zyUninstallEmptyRl, @NonNull RelativeLayout zyRlAuthorization, @NonNull FrameLayout flUninstall) {
        this.rootView = rootView;
        this.llRomSize = llRomSize;
        this.tvUsedRomSize = tvUsedRomSize;
        this.tvTotalRomSize = tvTotalRomSize;
        this.pbRom = pbRom;
        this.zyUninstallLoading = zyUninstallLoading;
        this.zyUninstallEmptyRl = zyUninstallEmptyRl;
        this.zyRlAuthorization = zyRlAuthorization;
        this.flUninstall = flUninstall;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZyUninstallMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's XML layout params are not resolved against a container, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZyUninstallMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout's own root, which is what bind needs; the parent
        // is used only for layout params.
        View root = inflater.inflate(R.layout.zy_uninstall_main_layout, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZyUninstallMainLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this block with id still set to the id that failed,
        // and control then skips the constructor call.
        missingId: {
            // Lookups run in field order, so when several ids are absent the error reports only
            // the earliest, e.g. ll_rom_size before pb_rom.
            id = R.id.ll_rom_size;
            LinearLayout llRomSize = ViewBindings.findChildViewById(rootView, id);
            if (llRomSize == null) {
                break missingId;
            }
            id = R.id.tv_used_rom_size;
            TextView tvUsedRomSize = ViewBindings.findChildViewById(rootView, id);
            if (tvUsedRomSize == null) {
                break missingId;
            }
            id = R.id.tv_total_rom_size;
            TextView tvTotalRomSize = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalRomSize == null) {
                break missingId;
            }
            id = R.id.pb_rom;
            ProgressBar pbRom = ViewBindings.findChildViewById(rootView, id);
            if (pbRom == null) {
                break missingId;
            }
            id = R.id.zy_uninstall_loading;
            SearchLoadingLayout zyUninstallLoading = ViewBindings.findChildViewById(rootView, id);
            if (zyUninstallLoading == null) {
                break missingId;
            }
            id = R.id.zy_uninstall_empty_rl;
            RelativeLayout zyUninstallEmptyRl = ViewBindings.findChildViewById(rootView, id);
            if (zyUninstallEmptyRl == null) {
                break missingId;
            }
            id = R.id.zy_rl_authorization;
            RelativeLayout zyRlAuthorization = ViewBindings.findChildViewById(rootView, id);
            if (zyRlAuthorization == null) {
                break missingId;
            }
            id = R.id.fl_uninstall;
            FrameLayout flUninstall = ViewBindings.findChildViewById(rootView, id);
            if (flUninstall == null) {
                break missingId;
            }
            // Reached only after all eight lookups returned views; the cast requires a
            // LinearLayout root.
            return new ZyUninstallMainLayoutBinding((LinearLayout) rootView, llRomSize, tvUsedRomSize, tvTotalRomSize, pbRom, zyUninstallLoading, zyUninstallEmptyRl, zyRlAuthorization, flUninstall);
        }
        // getResourceName maps the integer id back to its qualified name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
