/*
 * Holds typed references to the children of one simpler list-row layout: a download button, icon,
 * name and two description texts. Either inflate overload inflates the row and hands its root to
 * bind, or a caller binds a view it inflated itself. bind resolves each child by id in a fixed
 * order and throws on the first missing one, so a returned binding never has a null field. The
 * root appears both through getRoot and as cl.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.ui.views.ExposeConstraintLayout;

/**
 * 列表 - 单列
 * {@link R.layout#item_single_line_common1}
 *
 */
public final class ItemSingleLineCommon1Binding implements ViewBinding {
    @NonNull
    private final ExposeConstraintLayout rootView;

    @NonNull
    public final DownLoadProgressButton btnDownload;

    /**
     * This is the same object as rootView, which bind obtains by casting the root view.
     */
    @NonNull
    public final ExposeConstraintLayout cl;

    @NonNull
    public final ConstraintLayout clApp;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final LinearLayout llCenter;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final AppCompatTextView tvDescBottom;

    @NonNull
    public final TextView tvName;

    /**
     * The constructor is private, so every instance passes through bind's null checks first.
     */
    private ItemSingleLineCommon1Binding(@NonNull ExposeConstraintLayout rootView,
            @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
            @NonNull ConstraintLayout clApp, @NonNull ImageView ivIcon,
            @NonNull LinearLayout llCenter, @NonNull TextView tvDesc,
            @NonNull AppCompatTextView tvDescBottom, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnDownload = btnDownload;
        this.cl = cl;
        this.clApp = clApp;
        this.ivIcon = ivIcon;
        this.llCenter = llCenter;
        this.tvDesc = tvDesc;
        this.tvDescBottom = tvDescBottom;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ExposeConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleLineCommon1Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root's layout_ attributes are not resolved against
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleLineCommon1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the row root itself. The parent
        // only contributes layout params; attachment happens below if requested.
        View root = inflater.inflate(R.layout.item_single_line_common1, parent, false);
        if (attachToParent) {
            // When attachToParent is true, a null parent makes this call throw a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not an ExposeConstraintLayout fails with a ClassCastException, but only once
     * btn_download has been found.
     */
    @NonNull
    public static ItemSingleLineCommon1Binding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.btn_download;
            DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            // The root is taken by a cast because findChildViewById looks only among its
            // descendants and would not match the root itself.
            ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

            id = R.id.cl_app;
            ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
            if (clApp == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.ll_center;
            LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
            if (llCenter == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_desc_bottom;
            AppCompatTextView tvDescBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvDescBottom == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemSingleLineCommon1Binding((ExposeConstraintLayout) rootView, btnDownload,
                    cl, clApp, ivIcon, llCenter, tvDesc, tvDescBottom, tvName);
        }
        // id still holds the failing lookup's id. It is converted to its package:type/entry name
        // so the error names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
