/*
 * Wraps the activity_comment layout in an object that exposes its toolbar, comment input and
 * submit button as typed fields. Callers either inflate the layout through one of the inflate
 * overloads or hand an existing view to bind. Both routes end in bind, which looks up every
 * required child by id and throws if one is absent. The nested toolbar is wrapped by its own
 * binding class, so its children are reached through zyToolbar rather than as fields here. All
 * fields are final and set once in the private constructor.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the activity_comment layout (the comment form of an app), filled once by bind().
 */
public final class ActivityCommentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, so callers can reach the root as a public field as well as through
     * getRoot().
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ZyLayoutViewBaseActivityToolbarBinding zyToolbar;

    @NonNull
    public final EditText etComment;

    @NonNull
    public final TextView tvSubmit;

    /**
     * Private, so every instance comes from bind after all required views were found; container is
     * aliased to rootView rather than looked up.
     */
    private ActivityCommentBinding(@NonNull LinearLayout rootView, @NonNull ZyLayoutViewBaseActivityToolbarBinding zyToolbar, @NonNull EditText etComment, @NonNull TextView tvSubmit) {
        this.rootView = rootView;
        this.container = rootView;
        this.zyToolbar = zyToolbar;
        this.etComment = etComment;
        this.tvSubmit = tvSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so parent only supplies layout parameters; attaching
        // happens by hand below, so bind sees the same root either way. A true flag needs a
        // non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.activity_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCommentBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that was
        // absent, so the exception after it names the first missing view. For example, if
        // et_comment is absent, the toolbar has already been found and bound, id holds
        // R.id.et_comment, and tv_submit is never searched.
        missingId: {
            id = R.id.zy_toolbar;
            View zyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (zyToolbar == null) {
                break missingId;
            }
            ZyLayoutViewBaseActivityToolbarBinding binding_zyToolbar = ZyLayoutViewBaseActivityToolbarBinding.bind(zyToolbar);
            id = R.id.et_comment;
            EditText etComment = ViewBindings.findChildViewById(rootView, id);
            if (etComment == null) {
                break missingId;
            }
            id = R.id.tv_submit;
            TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }
            // The cast requires the root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityCommentBinding((LinearLayout) rootView, binding_zyToolbar, etComment, tvSubmit);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
