/*
 * Builds a binding for the R.layout.activity_teenager_set_password tree, whose root is a
 * ViewPager2; the root is also the only exposed view, so bind finds no children.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.obtezo.appstore.R;

public final class ActivityTeenagerSetPasswordBinding implements ViewBinding {
    @NonNull
    private final ViewPager2 rootView;

    @NonNull
    public final ViewPager2 vp;

    private ActivityTeenagerSetPasswordBinding(@NonNull ViewPager2 rootView,
            @NonNull ViewPager2 vp) {
        this.rootView = rootView;
        this.vp = vp;
    }

    @Override
    @NonNull
    public ViewPager2 getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeenagerSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTeenagerSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_teenager_set_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTeenagerSetPasswordBinding bind(@NonNull View rootView) {
        // Explicit check so a null root fails with a message naming rootView instead of at the
        // later cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No lookup: vp is the root itself, so vp and getRoot() are the same object, and the only
        // failure left is ClassCastException if the root is not a ViewPager2.
        ViewPager2 vp = (ViewPager2) rootView;

        return new ActivityTeenagerSetPasswordBinding((ViewPager2) rootView, vp);
    }
}
