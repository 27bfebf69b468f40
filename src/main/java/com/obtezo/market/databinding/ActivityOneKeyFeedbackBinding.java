/*
 * Gives typed access to the views of the activity_one_key_feedback layout: toolbar, app icon, name
 * and version texts, the issue list, the content input and the submit button. Both inflate
 * overloads funnel into bind, which checks the views in a fixed order and throws on the first one
 * that is absent. As a result, a returned instance always has every field non-null. The toolbar is
 * wrapped in its own binding while the other views are plain widgets. The root LinearLayout is
 * exposed as both getRoot() and container.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obtezo.appstore.R;

/**
 * Typed handles to the views of the activity_one_key_feedback layout (the report form of an app).
 */
public final class ActivityOneKeyFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ZyLayoutViewBaseActivityToolbarBinding zyToolbar;

    @NonNull
    public final ImageView ivAppIcon;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvAppVersion;

    /**
     * RecyclerView found by id rv_issue; bind attaches no adapter or layout manager to it.
     */
    @NonNull
    public final RecyclerView rvIssue;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final TextView tvSubmit;

    /**
     * Parameter order matches the lookup order in bind; container is aliased to rootView rather
     * than looked up.
     */
    private ActivityOneKeyFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ZyLayoutViewBaseActivityToolbarBinding zyToolbar, @NonNull ImageView ivAppIcon, @NonNull TextView tvAppName, @NonNull TextView tvAppVersion, @NonNull RecyclerView rvIssue, @NonNull EditText etContent, @NonNull TextView tvSubmit) {
        this.rootView = rootView;
        this.container = rootView;
        this.zyToolbar = zyToolbar;
        this.ivAppIcon = ivAppIcon;
        this.tvAppName = tvAppName;
        this.tvAppVersion = tvAppVersion;
        this.rvIssue = rvIssue;
        this.etContent = etContent;
        this.tvSubmit = tvSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOneKeyFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOneKeyFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind always sees a standalone root; attaching afterwards with
        // addView gives the same result whether or not a parent is given, as long as a true flag
        // comes with a non-null parent.
        View root = inflater.inflate(R.layout.activity_one_key_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOneKeyFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order zy_toolbar, iv_app_icon, tv_app_name, tv_app_version, rv_issue,
        // et_content, tv_submit. The first null breaks out with id set to that view, so if both
        // rv_issue and tv_submit are absent only rv_issue is named.
        missingId: {
            id = R.id.zy_toolbar;
            View zyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (zyToolbar == null) {
                break missingId;
            }
            // The toolbar is bound here, before the remaining lookups, so any exception from the
            // toolbar's own bind surfaces before the later views are checked.
            ZyLayoutViewBaseActivityToolbarBinding binding_zyToolbar = ZyLayoutViewBaseActivityToolbarBinding.bind(zyToolbar);
            id = R.id.iv_app_icon;
            ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAppIcon == null) {
                break missingId;
            }
            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }
            id = R.id.tv_app_version;
            TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvAppVersion == null) {
                break missingId;
            }
            id = R.id.rv_issue;
            RecyclerView rvIssue = ViewBindings.findChildViewById(rootView, id);
            if (rvIssue == null) {
                break missingId;
            }
            id = R.id.et_content;
            EditText etContent = ViewBindings.findChildViewById(rootView, id);
            if (etContent == null) {
                break missingId;
            }
            id = R.id.tv_submit;
            TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeeded; the cast requires the root to be a
            // LinearLayout.
            return new ActivityOneKeyFeedbackBinding((LinearLayout) rootView, binding_zyToolbar, ivAppIcon, tvAppName, tvAppVersion, rvIssue, etContent, tvSubmit);
        }
        // getResourceName expands the id left by the failed lookup into its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
