/*
 * Gives typed access to a layout whose FrameLayout root holds one RecyclerView. inflate builds
 * layout_search_pre and hands the tree to bind. bind finds the list by id and either returns a
 * binding or throws naming the absent view.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the layout_search_pre layout (the suggestion list of the search
 * screen), filled once by bind().
 */
public final class LayoutSearchPreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView rvSearchPre;

    private LayoutSearchPreBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvSearchPre) {
        this.rootView = rootView;
        this.rvSearchPre = rvSearchPre;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate, so parent and attachToParent are always chosen by the caller.
     * Attachment is done with addView, which needs a non-null parent.
     */
    @NonNull
    public static LayoutSearchPreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_search_pre, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSearchPreBinding bind(@NonNull View rootView) {
        // With a single child there is only one failure point, so the check throws directly
        // instead of using a labelled block.
        int id = R.id.rv_search_pre;
        RecyclerView rvSearchPre = ViewBindings.findChildViewById(rootView, id);
        if (rvSearchPre == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new LayoutSearchPreBinding((FrameLayout) rootView, rvSearchPre);
    }
}
