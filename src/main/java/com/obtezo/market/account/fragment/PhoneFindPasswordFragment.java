/*
 * Runs the phone-number password reset screen. The user requests a verification code, which first
 * goes through a captcha check, then enters a new password and the received code. A tap on the
 * send-code view runs sendCodeAfterCaptcha and then requestVeriCode, and a successful
 * RequestCodeTask reply stores the token that submitResetPassword later hands to
 * ResetPasswordTask. The token, both running tasks, the countdown timer and the progress dialog
 * are fields shared by the callbacks, and onDestroy cancels or dismisses them. onCreate runs
 * before the view is built and sets appContext, username and the countdown that the click handlers
 * rely on.
 */
package com.obtezo.market.account.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obtezo.appstore.R;
import com.obtezo.market.account.AccountConfig;
import com.obtezo.market.account.AsyncTaskCallback;
import com.obtezo.market.account.manage.YiDunCaptchaManager;

import org.json.JSONException;
import org.json.JSONObject;

import task.RequestCodeTask;
import task.ResetPasswordTask;
import util.AuthUtils;
import util.Logger;
import com.obtezo.common.util.ToastUtil;

public class PhoneFindPasswordFragment extends Fragment implements TextWatcher {
    /**
     * Application context taken in onCreate; every toast and the input-method lookup use it.
     */
    private Context appContext;
    private View backArrow;
    private Button resetButton;
    private CheckBox passwordVisibleSwitch;
    private AutoCompleteTextView passwordInput;
    private AutoCompleteTextView veriCodeInput;
    private TextView sendCodeView;
    private ProgressDialog progressDialog;
    /**
     * Phone number read from the arguments in onCreate. If it is empty or not a phone number, the
     * fragment pops itself off the back stack.
     */
    private String username = "";
    /**
     * Once the matching field first holds text, afterTextChanged sets these to true and never sets
     * them back; onCreate clears them.
     */
    private boolean passwordEntered = false;
    private boolean veriCodeEntered = false;
    /**
     * Set only by a code request whose result is 0. While it is null or empty, submitResetPassword
     * asks the user to request a code again.
     */
    private String token;
    private SendCodeCountdown sendCodeCountdown;
    /**
     * Held so that a newer request can cancel an older one and onDestroy can cancel whatever still
     * runs; the task callbacks null them when they end.
     */
    private AsyncTask<Void, Void, String> sendCodeTask;
    private AsyncTask<Void, Void, String> resetPasswordTask;

    /**
     * Indeterminate dialog: the back key can cancel it, but a tap outside it cannot.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.droi_account_sdk_on_process));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    /**
     * Disables the send view and shows the full countdown label at once, before the network reply,
     * so the view cannot be tapped again while the request is in flight.
     */
    private void requestVeriCode(String captchaCode) {
        String deviceId = AccountConfig.getDeviceId();
        String packageName = getActivity().getPackageName();
        sendCodeView.setEnabled(false);
        sendCodeView.setText(getString(R.string.droi_account_sdk_register_vericode_countdown_text,
                SendCodeCountdown.COUNTDOWN_SEND_CODE));
        // Cancels a request that is still pending so that only one code request is live at a time.
        if (sendCodeTask != null && !sendCodeTask.isCancelled()) {
            sendCodeTask.cancel(true);
        }
        // Sends the "resetpasswd" request for the stored username together with the code returned
        // by the captcha check.
        sendCodeTask = new RequestCodeTask(username, "resetpasswd",
                deviceId, packageName, null, captchaCode, new AsyncTaskCallback() {

            @Override
            public void onTaskPreExecute() {

            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskCanceled() {
                sendCodeTask = null;
            }

            @Override
            public void onTaskPostExecute(String s) {
                sendCodeTask = null;
                // This default stays in place when the reply is empty or not valid JSON, so such
                // replies reach the generic failure message.
                int errorCode = 480000;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject responseJson = new JSONObject(s);
                        errorCode = responseJson.getInt("result");
                        // Only result 0 starts the countdown and keeps the token; any other
                        // result, or a JSON error, falls through to the failure handling below.
                        if (errorCode == 0) {
                            sendCodeCountdown.start();
                            token = responseJson.getString("token");
                            return;
                        }
                    } catch (JSONException ignored) {

                    }
                }
                Logger.e("requireVeriCode Error: " + s);
                // CountDownTimer.cancel does not call onFinish, so onFinish is called here to
                // restore the send view at once. The null check covers an onCreate that returned
                // early.
                if (sendCodeCountdown != null) {
                    sendCodeCountdown.cancel();
                    sendCodeCountdown.onFinish();
                }
                // -10010 gets the user-not-exist message; every other failure, including the
                // 480000 default, gets the generic send-failure message.
                if (errorCode == -10010) {
                    ToastUtil.showToast(appContext, R.string.droi_account_sdk_user_not_exist_error);
                } else {
                    ToastUtil.showToast(appContext, R.string.droi_account_sdk_register_get_code_failed);
                }
            }

        });
        sendCodeTask.execute();
    }

    /**
     * Both inputs register this fragment, so it runs after edits to either one. The reset button
     * is enabled only when both fields hold text and the code is trimmed first: for password
     * "abc123" and code "  ", the trimmed code is empty, so the button stays disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String passwd = passwordInput.getText().toString();
        String veriCode = veriCodeInput.getText().toString().trim();
        if (!(TextUtils.isEmpty(passwd) || TextUtils.isEmpty(veriCode))) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
        if (!passwordEntered && !TextUtils.isEmpty(passwd)) {
            passwordEntered = true;
        }
        if (!veriCodeEntered && !TextUtils.isEmpty(veriCode)) {
            veriCodeEntered = true;
        }
    }

    /**
     * Passes the username through the arguments Bundle, which onCreate reads back.
     */
    public static PhoneFindPasswordFragment newInstance(String username) {
        PhoneFindPasswordFragment fragment = new PhoneFindPasswordFragment();
        Bundle data = new Bundle();
        data.putString("username", username);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Checks the network before the captcha. Once the captcha check succeeds, its callback hands
     * the auth code to requestVeriCode and returns Unit to satisfy the Kotlin lambda type.
     */
    private void sendCodeAfterCaptcha() {
        if (!AuthUtils.isNetworkAvailable(appContext)) {
            ToastUtil.showToast(appContext, R.string.droi_account_sdk_network_error);
            return;
        }

        YiDunCaptchaManager.Companion.get().checkAuthCode(getActivity(), authCode -> { requestVeriCode(authCode); return kotlin.Unit.INSTANCE; });
    }

    /**
     * Checks run in order: password format, non-empty code, token present, network. The first
     * failure sets a field error or shows a toast and returns without starting a task.
     */
    private void submitResetPassword() {
        String password = passwordInput.getText().toString();
        String veriCode = veriCodeInput.getText().toString();
        String deviceId = AccountConfig.getDeviceId();
        String packageName = getActivity().getPackageName();
        if (!AuthUtils.isValidPassword(password)) {
            passwordInput.requestFocus();
            passwordInput.setError(getString(R.string.droi_account_sdk_password_format_error));
            return;
        }
        if (TextUtils.isEmpty(veriCode)) {
            veriCodeInput.requestFocus();
            veriCodeInput.setError(getString(R.string.droi_account_sdk_register_empty_code_error));
            return;
        }
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToast(appContext, R.string.droi_account_sdk_register_resend_vericode_text);
            return;
        }

        if (!AuthUtils.isNetworkAvailable(appContext)) {
            ToastUtil.showToast(appContext, R.string.droi_account_sdk_network_error);
            return;
        }
        // The dialog shown here is dismissed in onTaskPostExecute whatever the outcome.
        showProgress();
        // Cancels a reset that is still pending so that only one reset request is live.
        if (resetPasswordTask != null && !resetPasswordTask.isCancelled()) {
            resetPasswordTask.cancel(true);
        }
        resetPasswordTask = new ResetPasswordTask(token, password, veriCode, deviceId,
                packageName, new AsyncTaskCallback() {

            @Override
            public void onTaskPreExecute() {

            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskCanceled() {
                resetPasswordTask = null;
            }

            @Override
            public void onTaskPostExecute(String s) {
                dismissProgress();
                // Result 0 shows success and finishes the host activity; -10081 shows the
                // wrong-code message; empty, unparsable or any other reply shows the generic
                // failure.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        int result = obj.getInt("result");
                        if (result == 0) {
                            ToastUtil.showToast(appContext, R.string.droi_account_sdk_reset_password_success);
                            getActivity().finish();
                            return;
                        } else if (result == -10081) {
                            Logger.e("ResetPassword failed: " + s);
                            ToastUtil.showToast(appContext, R.string.droi_account_sdk_register_vericode_error);
                            return;
                        }
                    } catch (JSONException e) {

                    }
                }
                Logger.e("ResetPassword failed: " + s);
                ToastUtil.showToast(appContext, R.string.droi_account_sdk_reset_password_failed);
            }

        });
        resetPasswordTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    /**
     * Inflates the layout with no parent, looks up the views and wires the listeners that drive
     * the whole flow.
     */
    private View createContentView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.droi_account_sdk_send_vericode_fragment, null);
        backArrow = rootView.findViewById(R.id.droi_account_sdk_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }

        });
        resetButton = rootView.findViewById(R.id.droi_account_sdk_reset_password);
        sendCodeView = rootView.findViewById(R.id.droi_account_sdk_send_vericode);
        passwordInput = rootView.findViewById(R.id.droi_account_sdk_password_editview);
        passwordInput.addTextChangedListener(this);
        // Password filters from AuthUtils limit what can be typed into the field.
        passwordInput.setFilters(AuthUtils.getPasswordFilters());

        passwordVisibleSwitch = rootView.findViewById(R.id.droi_account_sdk_passwd_visible_switch);
        // Checked shows the password as plain text; unchecked masks it.
        passwordVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (passwordInput != null) {
                    if (isChecked) {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Keeps the cursor at the end of the text after the transformation is swapped.
                    passwordInput.setSelection(passwordInput.length());
                }
            }

        });
        passwordVisibleSwitch.setChecked(false);
        veriCodeInput = rootView.findViewById(R.id.droi_account_sdk_vericode_editview);
        // Gives the code field a numeric keypad.
        veriCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        veriCodeInput.addTextChangedListener(this);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCodeAfterCaptcha();
            }

        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before submitting so that the progress dialog and toasts
                // are not covered.
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                submitResetPassword();
            }

        });
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Inner class, so it can update sendCodeView; onCreate builds it for 60000 ms with 1000 ms
     * ticks.
     */
    class SendCodeCountdown extends CountDownTimer {
        /**
         * Seconds shown by requestVeriCode before the first tick; this matches the 60000 ms that
         * onCreate passes.
         */
        public static final int COUNTDOWN_SEND_CODE = 60;

        public SendCodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called directly by the failure path in requestVeriCode to re-enable sending.
            sendCodeView.setText(getString(R.string.droi_account_sdk_register_send_vericode_text));
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setEnabled(false);
            // Whole seconds left, rounded down: with 42300 ms left, the label shows 42.
            sendCodeView.setText(getString(R.string.droi_account_sdk_register_vericode_countdown_text, millisUntilFinished / 1000));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        username = getArguments().getString("username");
        // Leaves the countdown and dialog null in this case, which is why later code checks them
        // for null.
        if (TextUtils.isEmpty(username) || !AuthUtils.isPhoneNumber(username)) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // 60000 ms total, ticking every 1000 ms.
        sendCodeCountdown = new SendCodeCountdown(60000L, 1000L);
        initProgressDialog();
        passwordEntered = false;
        veriCodeEntered = false;
    }

    /**
     * Posts to the UI thread; the isShowing guard stops a second show of the same dialog.
     */
    public void showProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

        });
    }

    /**
     * Posts to the UI thread; the isShowing guard avoids dismissing a dialog that is not shown.
     */
    public void dismissProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (sendCodeCountdown != null) {
            sendCodeCountdown.cancel();
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
        }
        if (resetPasswordTask != null) {
            resetPasswordTask.cancel(true);
        }
        // Tears down the shared captcha manager instance obtained through get().
        YiDunCaptchaManager.Companion.get().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        String passwd = passwordInput.getText().toString();
        String veriCode = veriCodeInput.getText().toString().trim();
        if (!(TextUtils.isEmpty(passwd) || TextUtils.isEmpty(veriCode))) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

}
