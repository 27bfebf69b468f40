/*
 * Builds typed view references for the R.layout.activity_search tree. Either inflate overload
 * creates the tree and hands its root to bind, which looks up every required child by id, wraps
 * three included sub-layouts in their own binding objects, and passes the results to the private
 * constructor. Callers then reach views through the public final fields and the root through
 * getRoot. A missing child stops bind with an exception, so a returned binding always has every
 * field filled.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;

/**
 * The constructor is private, so instances come only from bind or the inflate overloads, and every
 * field is set once there.
 */
public final class ActivitySearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivSearch;

    /**
     * Holds a nested binding rather than a View; the views inside the include are reached through
     * that object's own fields.
     */
    @NonNull
    public final LayoutSearchHomeBinding layoutSearchHome;

    @NonNull
    public final LayoutSearchPreBinding layoutSearchPre;

    @NonNull
    public final LayoutSensitivityTipBinding layoutSensitivityTip;

    @NonNull
    public final SearchLoadingLayout loadingView;

    @NonNull
    public final RelativeLayout rlSearchResult;

    @NonNull
    public final NestedScrollView sv;

    @NonNull
    public final TextView tvSearch;

    @NonNull
    public final View vLine;

    @NonNull
    public final FrameLayout zyFlBack;

    /**
     * Stores references that bind has already checked; it looks nothing up and tests nothing, so
     * it relies on bind to pass only found views.
     */
    private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
            @NonNull EditText etSearch, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
            @NonNull ImageView ivSearch, @NonNull LayoutSearchHomeBinding layoutSearchHome,
            @NonNull LayoutSearchPreBinding layoutSearchPre,
            @NonNull LayoutSensitivityTipBinding layoutSensitivityTip,
            @NonNull SearchLoadingLayout loadingView, @NonNull RelativeLayout rlSearchResult,
            @NonNull NestedScrollView sv, @NonNull TextView tvSearch, @NonNull View vLine,
            @NonNull FrameLayout zyFlBack) {
        this.rootView = rootView;
        this.container = container;
        this.etSearch = etSearch;
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.ivSearch = ivSearch;
        this.layoutSearchHome = layoutSearchHome;
        this.layoutSearchPre = layoutSearchPre;
        this.layoutSensitivityTip = layoutSensitivityTip;
        this.loadingView = loadingView;
        this.rlSearchResult = rlSearchResult;
        this.sv = sv;
        this.tvSearch = tvSearch;
        this.vLine = vLine;
        this.zyFlBack = zyFlBack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent-derived layout params, and the caller must attach
        // it itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left to the next step, so bind sees the same root either way.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // If attachToParent was true the root is already added before bind runs, so a throw here
        // leaves it attached.
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view; id then names it in the exception.
        int id;
        // The block ends in a return, so the code after it runs only on a break. Each new lookup
        // must set id before calling findChildViewById, or a failure would report the previous
        // view's name.
        missingId: {
            id = R.id.container;
            // The generic return type lets the result go straight into a FrameLayout variable, so
            // a view of another type with this id fails with ClassCastException instead of null.
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.iv_search;
            ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
            if (ivSearch == null) {
                break missingId;
            }

            id = R.id.layout_search_home;
            // Fetched as a plain View because only its presence is checked here; the typed
            // wrapping follows.
            View layoutSearchHome = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearchHome == null) {
                break missingId;
            }
            // The include's inner lookups run in its own bind; nothing here catches what it
            // throws, so that passes straight out.
            LayoutSearchHomeBinding binding_layoutSearchHome = LayoutSearchHomeBinding.bind(layoutSearchHome);

            id = R.id.layout_search_pre;
            View layoutSearchPre = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearchPre == null) {
                break missingId;
            }
            LayoutSearchPreBinding binding_layoutSearchPre = LayoutSearchPreBinding.bind(layoutSearchPre);

            id = R.id.layout_sensitivity_tip;
            View layoutSensitivityTip = ViewBindings.findChildViewById(rootView, id);
            if (layoutSensitivityTip == null) {
                break missingId;
            }
            LayoutSensitivityTipBinding binding_layoutSensitivityTip = LayoutSensitivityTipBinding.bind(layoutSensitivityTip);

            id = R.id.loading_view;
            SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.rl_search_result;
            RelativeLayout rlSearchResult = ViewBindings.findChildViewById(rootView, id);
            if (rlSearchResult == null) {
                break missingId;
            }

            id = R.id.sv;
            NestedScrollView sv = ViewBindings.findChildViewById(rootView, id);
            if (sv == null) {
                break missingId;
            }

            id = R.id.tv_search;
            TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvSearch == null) {
                break missingId;
            }

            id = R.id.v_line;
            View vLine = ViewBindings.findChildViewById(rootView, id);
            if (vLine == null) {
                break missingId;
            }

            id = R.id.zy_fl_back;
            FrameLayout zyFlBack = ViewBindings.findChildViewById(rootView, id);
            if (zyFlBack == null) {
                break missingId;
            }

            // The cast expects a ConstraintLayout root; any other root type throws
            // ClassCastException here, after every child lookup has passed.
            return new ActivitySearchBinding((ConstraintLayout) rootView, container, etSearch,
                    ivBack, ivClear, ivSearch, binding_layoutSearchHome, binding_layoutSearchPre,
                    binding_layoutSensitivityTip, loadingView, rlSearchResult, sv, tvSearch, vLine,
                    zyFlBack);
        }
        // If et_search is absent, container passes, id is set to R.id.et_search, the break fires,
        // and the message ends with the full name getResourceName returns in package:type/entry
        // form, here ending in id/et_search.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
