/*
 * Builds typed view references for the R.layout.activity_teenager_forget_password tree. The
 * inflate overloads create the tree and hand its root to bind, which uses the root itself as the
 * container and finds fourteen further children by id, several of them shape-styled view classes.
 * No nested bindings are involved; every field is a direct view. The first missing child aborts
 * bind with an exception naming its id.
 */
package com.obtezo.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.market.view.SearchLoadingLayout;
import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeEditText;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.market.view.shape.ShapeView;

/**
 * Instances come only from bind or the inflate overloads because the constructor is private.
 */
public final class ActivityTeenagerForgetPasswordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, since bind assigns the cast root to both; changes through either
     * reference affect one view.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ShapeEditText etAnswer;

    @NonNull
    public final ShapeEditText etNewPassword;

    @NonNull
    public final AppCompatImageView ivError;

    @NonNull
    public final AppCompatImageView ivNewPassword;

    @NonNull
    public final SearchLoadingLayout loadingView;

    @NonNull
    public final ShapeTextView tvConfirm;

    @NonNull
    public final AppCompatTextView tvError;

    @NonNull
    public final AppCompatTextView tvNewPassword;

    @NonNull
    public final AppCompatTextView tvQuestion;

    /**
     * Declared as a plain View, so any view class with id v_1 in the layout satisfies bind.
     */
    @NonNull
    public final View v1;

    @NonNull
    public final View v2;

    @NonNull
    public final ShapeView vLine1;

    @NonNull
    public final ShapeView vLine2;

    @NonNull
    public final View vNewPassword;

    /**
     * Stores references already checked by bind; it performs no lookups or checks itself.
     */
    private ActivityTeenagerForgetPasswordBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull ShapeEditText etAnswer,
            @NonNull ShapeEditText etNewPassword, @NonNull AppCompatImageView ivError,
            @NonNull AppCompatImageView ivNewPassword, @NonNull SearchLoadingLayout loadingView,
            @NonNull ShapeTextView tvConfirm, @NonNull AppCompatTextView tvError,
            @NonNull AppCompatTextView tvNewPassword, @NonNull AppCompatTextView tvQuestion,
            @NonNull View v1, @NonNull View v2, @NonNull ShapeView vLine1,
            @NonNull ShapeView vLine2, @NonNull View vNewPassword) {
        this.rootView = rootView;
        this.container = container;
        this.etAnswer = etAnswer;
        this.etNewPassword = etNewPassword;
        this.ivError = ivError;
        this.ivNewPassword = ivNewPassword;
        this.loadingView = loadingView;
        this.tvConfirm = tvConfirm;
        this.tvError = tvError;
        this.tvNewPassword = tvNewPassword;
        this.tvQuestion = tvQuestion;
        this.v1 = v1;
        this.v2 = v2;
        this.vLine1 = vLine1;
        this.vLine2 = vLine2;
        this.vNewPassword = vNewPassword;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeenagerForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root unattached; the caller places it, for example as the content view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTeenagerForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the flag can be handled below; parent only supplies layout
        // params for the root.
        View root = inflater.inflate(R.layout.activity_teenager_forget_password, parent, false);
        // Requires a non-null parent when true, since addView is called on it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTeenagerForgetPasswordBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view; id then names it in the exception.
        int id;
        // Ends in a return, so falling out after it happens only through a break, with id naming
        // the lookup that failed.
        missingId: {
            // Not a lookup: the root is cast and reused as the container, so a
            // non-ConstraintLayout root throws ClassCastException before any child is checked.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.et_answer;
            // The generic lookup assigns straight to ShapeEditText, so a view with this id but
            // another class fails with ClassCastException rather than a missing-view exception.
            ShapeEditText etAnswer = ViewBindings.findChildViewById(rootView, id);
            if (etAnswer == null) {
                break missingId;
            }

            id = R.id.et_new_password;
            ShapeEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = R.id.iv_error;
            AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
            if (ivError == null) {
                break missingId;
            }

            id = R.id.iv_new_password;
            AppCompatImageView ivNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (ivNewPassword == null) {
                break missingId;
            }

            id = R.id.loading_view;
            SearchLoadingLayout loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            ShapeTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_error;
            AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tv_new_password;
            AppCompatTextView tvNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvNewPassword == null) {
                break missingId;
            }

            id = R.id.tv_question;
            AppCompatTextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
            if (tvQuestion == null) {
                break missingId;
            }

            // Plain View type, so only presence matters for this and v_2, not class.
            id = R.id.v_1;
            View v1 = ViewBindings.findChildViewById(rootView, id);
            if (v1 == null) {
                break missingId;
            }

            id = R.id.v_2;
            View v2 = ViewBindings.findChildViewById(rootView, id);
            if (v2 == null) {
                break missingId;
            }

            id = R.id.v_line_1;
            ShapeView vLine1 = ViewBindings.findChildViewById(rootView, id);
            if (vLine1 == null) {
                break missingId;
            }

            id = R.id.v_line_2;
            ShapeView vLine2 = ViewBindings.findChildViewById(rootView, id);
            if (vLine2 == null) {
                break missingId;
            }

            id = R.id.v_new_password;
            View vNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (vNewPassword == null) {
                break missingId;
            }

            // The root cast repeats the one in the container line, and both name the same object.
            return new ActivityTeenagerForgetPasswordBinding((ConstraintLayout) rootView, container,
                    etAnswer, etNewPassword, ivError, ivNewPassword, loadingView, tvConfirm,
                    tvError, tvNewPassword, tvQuestion, v1, v2, vLine1, vLine2, vNewPassword);
        }
        // If v_line_2 is missing while every earlier view exists, id holds R.id.v_line_2 and the
        // message ends in id/v_line_2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
