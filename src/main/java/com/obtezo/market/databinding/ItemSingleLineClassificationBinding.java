/*
 * Holds typed references to every child of one inflated list-row layout so callers can reach them
 * without repeated lookups. The two inflate overloads create the row and pass its root to bind. A
 * caller can also call bind directly on a view that was inflated elsewhere. bind finds each
 * required child by id, wraps the nested date layout in its own binding, and only then builds the
 * immutable holder. If any child is absent, bind throws instead of returning a partial binding.
 * getRoot returns the same ExposeConstraintLayout object that the cl field exposes.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.ui.views.ExposeConstraintLayout;

/**
 * 分类 - 单列
 * {@link R.layout#item_single_line_classification}
 *
 */
public final class ItemSingleLineClassificationBinding implements ViewBinding {
    /**
     * This is the inflated row itself. bind casts the incoming view to this type, so a root of any
     * other class fails with a ClassCastException rather than being bound.
     */
    @NonNull
    private final ExposeConstraintLayout rootView;

    @NonNull
    public final DownLoadProgressButton btnDownload;

    /**
     * This is the same object as rootView. It is exposed as a public field because rootView is
     * private and otherwise reachable only through getRoot.
     */
    @NonNull
    public final ExposeConstraintLayout cl;

    @NonNull
    public final ConstraintLayout clApp;

    @NonNull
    public final ConstraintLayout clCenterBottom;

    @NonNull
    public final ConstraintLayout clCenterCenter;

    @NonNull
    public final ImageView ivBtnIcon;

    @NonNull
    public final ImageView ivCenterBg;

    @NonNull
    public final AppCompatImageView ivCornerGift;

    @NonNull
    public final AppCompatImageView ivCornerMark;

    @NonNull
    public final AppCompatImageView ivDownloadNum;

    @NonNull
    public final AppCompatImageView ivGreenProtect;

    @NonNull
    public final ImageView ivIcon;

    /**
     * This field is a nested binding built over the included date layout, not a view. Its children
     * are reached through that binding's own fields.
     */
    @NonNull
    public final LayoutSingleLineDateBinding layoutSingleLineDate;

    @NonNull
    public final LinearLayout llCenter;

    @NonNull
    public final TextView tvAppSize;

    @NonNull
    public final AppCompatTextView tvDescBottom;

    @NonNull
    public final TextView tvDownloadNum;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final ShapeTextView tvRecommendLabel;

    @NonNull
    public final View vCenterBottomLine;

    /**
     * The constructor is private, so instances come only from bind. bind passes an argument here
     * only after its lookup returned non-null.
     */
    private ItemSingleLineClassificationBinding(@NonNull ExposeConstraintLayout rootView,
            @NonNull DownLoadProgressButton btnDownload, @NonNull ExposeConstraintLayout cl,
            @NonNull ConstraintLayout clApp, @NonNull ConstraintLayout clCenterBottom,
            @NonNull ConstraintLayout clCenterCenter, @NonNull ImageView ivBtnIcon,
            @NonNull ImageView ivCenterBg, @NonNull AppCompatImageView ivCornerGift,
            @NonNull AppCompatImageView ivCornerMark, @NonNull AppCompatImageView ivDownloadNum,
            @NonNull AppCompatImageView ivGreenProtect, @NonNull ImageView ivIcon,
            @NonNull LayoutSingleLineDateBinding layoutSingleLineDate,
            @NonNull LinearLayout llCenter, @NonNull TextView tvAppSize,
            @NonNull AppCompatTextView tvDescBottom, @NonNull TextView tvDownloadNum,
            @NonNull TextView tvName, @NonNull ShapeTextView tvRecommendLabel,
            @NonNull View vCenterBottomLine) {
        this.rootView = rootView;
        this.btnDownload = btnDownload;
        this.cl = cl;
        this.clApp = clApp;
        this.clCenterBottom = clCenterBottom;
        this.clCenterCenter = clCenterCenter;
        this.ivBtnIcon = ivBtnIcon;
        this.ivCenterBg = ivCenterBg;
        this.ivCornerGift = ivCornerGift;
        this.ivCornerMark = ivCornerMark;
        this.ivDownloadNum = ivDownloadNum;
        this.ivGreenProtect = ivGreenProtect;
        this.ivIcon = ivIcon;
        this.layoutSingleLineDate = layoutSingleLineDate;
        this.llCenter = llCenter;
        this.tvAppSize = tvAppSize;
        this.tvDescBottom = tvDescBottom;
        this.tvDownloadNum = tvDownloadNum;
        this.tvName = tvName;
        this.tvRecommendLabel = tvRecommendLabel;
        this.vCenterBottomLine = vCenterBottomLine;
    }

    /**
     * Returns the root already narrowed to ExposeConstraintLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public ExposeConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes get no container to resolve
     * against. This suits callers that attach the view themselves later.
     */
    @NonNull
    public static ItemSingleLineClassificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, supplies layout params for the root. Attachment is a separate,
     * optional step.
     */
    @NonNull
    public static ItemSingleLineClassificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToRoot false, so the call returns the row root
        // rather than the parent, and bind searches under the right view.
        View root = inflater.inflate(R.layout.item_single_line_classification, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up children in a fixed order and stops at the first one missing. For example, if both
     * iv_icon and tv_name are absent, the error names iv_icon because it is checked first.
     */
    @NonNull
    public static ItemSingleLineClassificationBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // Every successful path returns from inside this block, so reaching the code after it
        // always means a lookup failed.
        missingId: {
            id = R.id.btn_download;
            DownLoadProgressButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            // findChildViewById searches only below the root, so the root is taken by a cast
            // instead. Because this runs after the btn_download check, a missing button is
            // reported before a wrong root type.
            ExposeConstraintLayout cl = (ExposeConstraintLayout) rootView;

            id = R.id.cl_app;
            ConstraintLayout clApp = ViewBindings.findChildViewById(rootView, id);
            if (clApp == null) {
                break missingId;
            }

            id = R.id.cl_center_bottom;
            ConstraintLayout clCenterBottom = ViewBindings.findChildViewById(rootView, id);
            if (clCenterBottom == null) {
                break missingId;
            }

            id = R.id.cl_center_center;
            ConstraintLayout clCenterCenter = ViewBindings.findChildViewById(rootView, id);
            if (clCenterCenter == null) {
                break missingId;
            }

            id = R.id.iv_btn_icon;
            ImageView ivBtnIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnIcon == null) {
                break missingId;
            }

            id = R.id.iv_center_bg;
            ImageView ivCenterBg = ViewBindings.findChildViewById(rootView, id);
            if (ivCenterBg == null) {
                break missingId;
            }

            id = R.id.iv_corner_gift;
            AppCompatImageView ivCornerGift = ViewBindings.findChildViewById(rootView, id);
            if (ivCornerGift == null) {
                break missingId;
            }

            id = R.id.iv_corner_mark;
            AppCompatImageView ivCornerMark = ViewBindings.findChildViewById(rootView, id);
            if (ivCornerMark == null) {
                break missingId;
            }

            id = R.id.iv_download_num;
            AppCompatImageView ivDownloadNum = ViewBindings.findChildViewById(rootView, id);
            if (ivDownloadNum == null) {
                break missingId;
            }

            id = R.id.iv_green_protect;
            AppCompatImageView ivGreenProtect = ViewBindings.findChildViewById(rootView, id);
            if (ivGreenProtect == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // The included layout is fetched as a plain View because its own children are resolved
            // by the nested binding class, not here.
            id = R.id.layout_single_line_date;
            View layoutSingleLineDate = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingleLineDate == null) {
                break missingId;
            }
            // This call is not wrapped here, so anything the nested bind throws propagates
            // straight out of this method.
            LayoutSingleLineDateBinding binding_layoutSingleLineDate = LayoutSingleLineDateBinding.bind(layoutSingleLineDate);

            id = R.id.ll_center;
            LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
            if (llCenter == null) {
                break missingId;
            }

            id = R.id.tv_app_size;
            TextView tvAppSize = ViewBindings.findChildViewById(rootView, id);
            if (tvAppSize == null) {
                break missingId;
            }

            id = R.id.tv_desc_bottom;
            AppCompatTextView tvDescBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvDescBottom == null) {
                break missingId;
            }

            id = R.id.tv_download_num;
            TextView tvDownloadNum = ViewBindings.findChildViewById(rootView, id);
            if (tvDownloadNum == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_recommend_label;
            ShapeTextView tvRecommendLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvRecommendLabel == null) {
                break missingId;
            }

            id = R.id.v_center_bottom_line;
            View vCenterBottomLine = ViewBindings.findChildViewById(rootView, id);
            if (vCenterBottomLine == null) {
                break missingId;
            }

            // The root is cast again here rather than reusing cl, but both arguments refer to the
            // same view.
            return new ItemSingleLineClassificationBinding((ExposeConstraintLayout) rootView,
                    btnDownload, cl, clApp, clCenterBottom, clCenterCenter, ivBtnIcon, ivCenterBg,
                    ivCornerGift, ivCornerMark, ivDownloadNum, ivGreenProtect, ivIcon,
                    binding_layoutSingleLineDate, llCenter, tvAppSize, tvDescBottom, tvDownloadNum,
                    tvName, tvRecommendLabel, vCenterBottomLine);
        }
        // id still holds the id of the lookup that failed. getResourceName turns it into a
        // package:type/entry string for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, which keeps the @NonNull
        // return contract of bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
