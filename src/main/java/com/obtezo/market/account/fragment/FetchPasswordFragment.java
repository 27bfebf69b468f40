/*
 * Collects and checks the phone number for a password reset, then moves on. It swaps a fragment
 * made from that number into the reset container and adds the swap to the back stack, so Back
 * returns to this step with the number still typed. The back arrow instead finishes the whole
 * activity.
 */
package com.obtezo.market.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obtezo.appstore.R;
import com.obtezo.market.account.ResetPasswordActivity;

/**
 * First step of "forgot password": asks for the account's phone number, then hands it to
 * PhoneFindPasswordFragment (code and new password) in the same container, on the back stack.
 */
public class FetchPasswordFragment extends Fragment {

    private EditText phoneEdit;

    public static FetchPasswordFragment newInstance() {
        return new FetchPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.droi_account_sdk_fetch_password_fragment, parent, false);
        root.findViewById(R.id.droi_account_sdk_back_arrow).setOnClickListener(v -> requireActivity().finish());
        phoneEdit = root.findViewById(R.id.droi_account_sdk_fetch_phone_edit);
        root.findViewById(R.id.droi_account_sdk_fetch_next_btn).setOnClickListener(v -> next());
        return root;
    }

    private void next() {
        // The number is trimmed first, so one typed with spaces around it still passes, and only
        // blank input counts as empty.
        String phone = phoneEdit.getText().toString().trim();
        // Empty is checked before format so that each case shows its own error, with focus moved
        // to the field.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.requestFocus();
            phoneEdit.setError(getString(R.string.droi_account_sdk_register_username_none));
            return;
        }
        if (!util.AuthUtils.isPhoneNumber(phone)) {
            phoneEdit.requestFocus();
            phoneEdit.setError(getString(R.string.droi_account_sdk_register_username_error));
            return;
        }
        // The replace runs in the fragment manager that holds this fragment and targets the reset
        // container by id.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.droi_account_sdk_forget_passwd_container, ResetPasswordActivity.newInstance(phone))
                .addToBackStack(null)
                .commit();
    }
}
