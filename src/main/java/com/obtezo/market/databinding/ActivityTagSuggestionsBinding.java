/*
 * Builds typed view references for the R.layout.activity_tag_suggestions tree. bind takes the
 * container straight from the root itself and finds two more children by id, throwing with the
 * resource name of the first one missing.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

public final class ActivityTagSuggestionsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final LinearLayout zyPageAssParent;

    @NonNull
    public final RelativeLayout zySearchAppList;

    private ActivityTagSuggestionsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull LinearLayout zyPageAssParent,
            @NonNull RelativeLayout zySearchAppList) {
        this.rootView = rootView;
        this.container = container;
        this.zyPageAssParent = zyPageAssParent;
        this.zySearchAppList = zySearchAppList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTagSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTagSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_tag_suggestions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTagSuggestionsBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view; id then names it in the exception.
        int id;
        missingId: {
            // No lookup: container is the root cast to RelativeLayout, so it cannot be missing,
            // and binding.container and getRoot() return the same object. The cast runs before any
            // lookup, so a wrong root type fails first.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.zy_page_ass_parent;
            // First real lookup, so id is set here before anything can break; the block never
            // breaks before id is assigned.
            LinearLayout zyPageAssParent = ViewBindings.findChildViewById(rootView, id);
            if (zyPageAssParent == null) {
                break missingId;
            }

            id = R.id.zy_search_app_list;
            RelativeLayout zySearchAppList = ViewBindings.findChildViewById(rootView, id);
            if (zySearchAppList == null) {
                break missingId;
            }

            return new ActivityTagSuggestionsBinding((RelativeLayout) rootView, container,
                    zyPageAssParent, zySearchAppList);
        }
        // A missing zy_search_app_list, with zy_page_ass_parent present, gives a message ending in
        // id/zy_search_app_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
