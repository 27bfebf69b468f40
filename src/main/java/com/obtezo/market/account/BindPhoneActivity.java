/*
 * Runs the screen that binds a phone number to an account. The user enters a number, passes a
 * captcha and requests a verification code, may set a password, and then submits. The code request
 * returns a token and a password-status flag. Both values must be in place before submitBind will
 * send the bind request, and the flag decides whether the password area is shown. Both network
 * calls run as AsyncTasks whose callbacks update the UI. A 60-second countdown keeps the code
 * button locked between requests. The outcome goes back through setResult and, when the launching
 * intent carried one, through a DroiAuthorizeResponse; a broadcast can also close the screen.
 */
package com.obtezo.market.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.account.manage.YiDunCaptchaManager;

import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import task.BindPhoneTask;
import task.RequestCodeTask;
import util.AuthUtils;
import util.Logger;
import com.obtezo.common.util.ToastUtil;

/**
 * Acts as the TextWatcher for all three input fields, so a single afterTextChanged handler keeps
 * the submit button in step with their contents.
 */
public class BindPhoneActivity extends Activity implements TextWatcher {

    private AutoCompleteTextView usernameEdit;
    private AutoCompleteTextView passwordEdit;

    private CheckBox passwordVisibleSwitch;
    private TextView requestCodeButton;
    private AutoCompleteTextView veriCodeEidt;

    private View submitButton;
    private View passwordArea;

    private View backArrow;

    /**
     * Created once in initViews with a 60 s span and 1 s ticks. Each request reuses it by calling
     * cancel and then start.
     */
    private VeriCodeCountDownTimer countDownTimer;

    /**
     * Read from the launching intent and null when the caller passed none. In that case results
     * reach the caller only through setResult.
     */
    private DroiAuthorizeResponse authorizeResponse;

    /**
     * openId comes from the "openid" intent extra and is sent with every code request. token is
     * set only by a successful code request, and submitBind refuses to run without it. Both are
     * kept across recreation by onSaveInstanceState.
     */
    private String openId;
    private String token;

    private ProgressDialog progressDialog;

    /**
     * Kept so that a newer request can cancel an older one still running, and so that onDestroy
     * can cancel both. requestCodeTask is set back to null in its finish and cancel callbacks.
     */
    private AsyncTask<Void, Void, String> bindTask;
    private AsyncTask<Void, Void, String> requestCodeTask;

    /*
     * 记录对应输入框是否曾经输入过
     */
    private boolean isUsernameEntered = false;
    /**
     * Each flag turns true the first time afterTextChanged sees its field non-empty. It is never
     * cleared again, except in onCreate.
     */
    private boolean isPasswordEntered = false;
    private boolean isCodeEntered = false;

    /**
     * Built once from initViews. The back key can cancel it, but a touch outside cannot;
     * showProgress and hideProgress show and dismiss this single instance.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.droi_account_sdk_on_process));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    /**
     * Called with the captcha result from onRequestCodeClick. The button is locked and the
     * countdown restarted before the request is sent, so taps during the 60 s window do nothing. A
     * failed response ends the countdown early, which makes the button usable again.
     */
    private void requestVeriCode(String username, String verifyCode) {
        requestCodeButton.setEnabled(false);
        // Sets the first label by hand so it reads 60 at once, which matches the 60 s span given
        // to countDownTimer.
        requestCodeButton.setText(getString(R.string.droi_account_sdk_register_vericode_countdown_text, 60));
        // Cancelling first makes sure a countdown already running starts again from the full span.
        countDownTimer.cancel();
        countDownTimer.start();

        String sign = ThirdPartyAuth.getSign();
        String packageName = getPackageName();

        // Only one code request is kept at a time; an older one still held is cancelled and
        // replaced.
        if (requestCodeTask != null && !requestCodeTask.isCancelled()) {
            requestCodeTask.cancel(true);
        }

        requestCodeTask = new RequestCodeTask(username, "bindmobile",
                sign, packageName, openId, verifyCode, new AsyncTaskCallback() {
            @Override
            public void onTaskPreExecute() {
            }

            @Override
            public void onTaskCanceled() {
                requestCodeTask = null;
            }

            @Override
            public void onTaskPostExecute(final String result) {
                requestCodeTask = null;
                boolean exit = false;

                // Starts at a value that equals neither 0 nor -10011. An empty or unparsable
                // response therefore falls through to the generic failure toast below.
                int res = 480000;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject content = new JSONObject(result);
                        res = content.getInt("result");

                        // On success the token is stored for submitBind. A passwd_status of 0
                        // shows the password area, so a password becomes required. Any other value
                        // hides the area, and submitBind then sends an empty password.
                        if (res == 0) {
                            token = content.getString("token");
                            int hasPasswd = content.getInt("passwd_status");

                            if (hasPasswd == 0) {
                                passwordArea.setVisibility(View.VISIBLE);
                            } else {
                                passwordArea.setVisibility(View.INVISIBLE);
                            }

                            exit = false;
                        } else {
                            // A non-zero result keeps its value in res, which lets the branch
                            // below handle -10011 separately.
                            exit = true;
                        }
                    } catch (JSONException e) {
                        exit = true;
                    }
                } else {
                    exit = true;
                }

                if (exit) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        // cancel alone does not call onFinish, so it is called by hand to restore
                        // the send label and enable the button at once.
                        countDownTimer.onFinish();
                    }

                    // -10011 is shown as an error on the number field with the multibind message.
                    // Every other failure is logged and shown as a toast.
                    if (res == -10011) {
                        usernameEdit.requestFocus();
                        usernameEdit.setError(getString(R.string.droi_account_sdk_phone_multibind_error));
                    } else {
                        Logger.e("requireVeriCode Error: " + result);
                        ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_register_get_code_failed);
                    }
                }
            }

            @Override
            public void onTaskRunning() {
            }
        });
        requestCodeTask.execute();
    }

    /**
     * Reads the bind response as JSON. On result 0 it saves the login info, passes the raw
     * response to the authorize callback if there is one and as the bind_phone_result extra, then
     * closes the screen. -10041 shows the code-error toast, and any other code shows the generic
     * bind failure. An empty response, or any exception while handling it, sets exit and leads to
     * the same generic failure. On every failure the screen stays open so the user can try again.
     */
    private void handleBindResult(String result) {
        boolean exit = false;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject res = new JSONObject(result);
                int resCode = res.getInt("result");

                if (resCode == 0) {
                    AuthUtils.saveLoginInfo(getApplicationContext(), result);

                    Intent intent = new Intent();
                    intent.putExtra("bind_phone_result", result);

                    if (authorizeResponse != null) {
                        // Exceptions from the callback are swallowed so that setResult and finish
                        // still run.
                        try {
                            authorizeResponse.sendResult(true, result);
                        } catch (Exception e) {
                        }
                    }

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (resCode == -10041) {
                    Logger.e("BindPhoneFailed: " + result);
                    ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_register_vericode_error);
                } else {
                    Logger.e("BindPhoneFailed: " + result);
                    ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_bind_mobile_fail_text);
                }
            } catch (Exception e) {
                exit = true;
            }
        } else {
            exit = true;
        }

        if (exit) {
            Logger.e("BindPhoneFailed: " + result);
            ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_bind_mobile_fail_text);
        }
    }

    /**
     * Checks the network and the number before the captcha appears. The code request is sent only
     * from the captcha's callback, which passes the captcha's returned code through as verifyCode.
     */
    private void onRequestCodeClick() {
        if (!AuthUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_network_error);
            return;
        }

        final String username = usernameEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            usernameEdit.requestFocus();
            usernameEdit.setError(getString(R.string.droi_account_sdk_register_username_none));
            return;
        }
        if (!AuthUtils.isValidUserName(username)) {
            usernameEdit.requestFocus();
            usernameEdit.setError(getString(R.string.droi_account_sdk_register_username_error));
            return;
        }

        // checkAuthCode takes a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
        YiDunCaptchaManager.Companion.get()
                .checkAuthCode(BindPhoneActivity.this, code -> { requestVeriCode(username, code); return kotlin.Unit.INSTANCE; });
    }

    /**
     * Looks up and wires every view, then builds the timer and the dialog. It must run after
     * setContentView and before any callback that reads these fields.
     */
    private void initViews() {
        usernameEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_register_username_edit);
        usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        usernameEdit.addTextChangedListener(this);

        passwordArea = findViewById(R.id.droi_account_sdk_bindphone_passwd_area);
        passwordEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_register_password_edit);
        passwordEdit.addTextChangedListener(this);
        // Password input is limited by the filters from AuthUtils.
        InputFilter[] filters = AuthUtils.getPasswordFilters();
        passwordEdit.setFilters(filters);

        passwordVisibleSwitch = (CheckBox) findViewById(R.id.droi_account_sdk_passwd_visible_switch);
        passwordVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (passwordEdit != null) {
                    if (isChecked) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }
                    // Puts the cursor back at the end of the text after the masking changes.
                    passwordEdit.setSelection(passwordEdit.length());
                }
            }
        });

        passwordVisibleSwitch.setChecked(false);

        veriCodeEidt = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_register_vericode_edit);
        veriCodeEidt.setInputType(InputType.TYPE_CLASS_NUMBER);
        veriCodeEidt.addTextChangedListener(this);

        requestCodeButton = (TextView) findViewById(R.id.droi_account_sdk_request_vericode);
        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestCodeClick();
            }
        });

        submitButton = findViewById(R.id.droi_account_sdk_register_btn);
        // Stays disabled until afterTextChanged finds the required fields filled.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });

        backArrow = findViewById(R.id.droi_account_sdk_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports cancellation to the authorize callback as an error result, then returns
                // RESULT_CANCELED.
                if (authorizeResponse != null) {
                    try {
                        authorizeResponse.sendResult(false, "Cancel bind phone operation.");
                    } catch (Exception e) {
                    }
                }
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // 60 s in total with 1 s ticks. Each tick shows millisUntilFinished / 1000; for example,
        // 45500 ms left shows 45.
        countDownTimer = new VeriCodeCountDownTimer(60000L, 1000L);

        createProgressDialog();
    }

    /**
     * Checks, in this order, the number, the password (only when its area is visible), the code,
     * the network and the token. A failing check marks its field or shows a toast and returns
     * before any request is made. The token check stops a submit when no code request has
     * succeeded, for example when a code was typed without being requested.
     */
    private void submitBind() {
        String username = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            usernameEdit.requestFocus();
            usernameEdit.setError(getString(R.string.droi_account_sdk_register_username_none));
            return;
        }

        if (!AuthUtils.isValidUserName(username)) {
            usernameEdit.requestFocus();
            usernameEdit.setError(getString(R.string.droi_account_sdk_register_username_error));
            return;
        }

        String password = "";
        // While the area is hidden, the password stays as the empty string.
        if (passwordArea.getVisibility() == View.VISIBLE) {
            password = passwordEdit.getText().toString();
            if (!AuthUtils.isValidPassword(password)) {
                passwordEdit.requestFocus();
                passwordEdit
                        .setError(getString(R.string.droi_account_sdk_password_format_error));
                return;
            }
        }

        String veriCode = veriCodeEidt.getText().toString().trim();

        if (TextUtils.isEmpty(veriCode)) {
            veriCodeEidt.requestFocus();
            veriCodeEidt.setError(getString(R.string.droi_account_sdk_register_empty_code_error));
            return;
        }

        if (!AuthUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_network_error);
            return;
        }

        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_register_resend_vericode_text);
            return;
        }

        String sign = ThirdPartyAuth.getSign();
        String packageName = getPackageName();

        // The dialog is shown before the task starts, and both the cancel and the post-execute
        // callbacks hide it.
        showProgress();

        // Cancels an earlier bind request if one is still held.
        if (bindTask != null && !bindTask.isCancelled()) {
            bindTask.cancel(true);
        }

        bindTask = new BindPhoneTask(username, password, veriCode,
                token, sign, packageName, new AsyncTaskCallback() {
            @Override
            public void onTaskCanceled() {
                hideProgress();
            }

            @Override
            public void onTaskPreExecute() {
            }

            @Override
            public void onTaskPostExecute(final String result) {
                // Hides the dialog before handleBindResult runs, because on success that method
                // finishes the activity.
                hideProgress();
                handleBindResult(result);
            }

            @Override
            public void onTaskRunning() {
            }
        });
        bindTask.execute();
    }

    /*
     * 请求验证码倒计时
     */
    class VeriCodeCountDownTimer extends CountDownTimer {

        /**
         * 参数说明 millisInFuture 倒计时时长 countDownInterval 倒计时的时间间隔
         */
        public VeriCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            // Durations are in milliseconds; initViews passes 60000 and 1000.
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the send label and enables the button. requestVeriCode also calls it directly
         * when a request fails.
         */
        @Override
        public void onFinish() {
            requestCodeButton.setText(getString(R.string.droi_account_sdk_register_send_vericode_text));
            requestCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button again on every tick, so it stays locked for the whole span.
            requestCodeButton.setEnabled(false);
            requestCodeButton
                    .setText(getString(
                            R.string.droi_account_sdk_register_vericode_countdown_text,
                            millisUntilFinished / 1000L));
        }
    }

    /**
     * Called after an edit in any of the three fields. It re-reads all three, so s is not used,
     * and onRestoreInstanceState calls it with null. Submit needs the number and the code, plus
     * the password when its area is visible; for example, with the area hidden, a number and a
     * code alone enable it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String veriCode = veriCodeEidt.getText().toString().trim();

        boolean enable = (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(veriCode));

        // The password is required only when the password area is visible, as it is after a code
        // response with passwd_status 0.
        if (enable && passwordArea.getVisibility() == View.VISIBLE) {
            enable = enable && !TextUtils.isEmpty(password);
        }

        if (enable) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

        if (!isUsernameEntered && !TextUtils.isEmpty(username)) {
            isUsernameEntered = true;
        }

        if (!isPasswordEntered && !TextUtils.isEmpty(password)) {
            isPasswordEntered = true;
        }

        if (!isCodeEntered && !TextUtils.isEmpty(veriCode)) {
            isCodeEntered = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Posts to the UI thread so task callbacks can call it, and dismisses the dialog only if it is
     * showing.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the same cancel outcome and RESULT_CANCELED as the back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (authorizeResponse != null) {
            try {
                authorizeResponse.sendResult(false, "Cancel bind phone operation.");
            } catch (Exception e) {
            }
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page-tracing calls wrap each lifecycle method; the begin and end calls surround the
        // super call.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Phones are locked to portrait. Tablets keep any orientation and turn off AutoSize
        // scaling for this activity.
        if (!AppUtils.isPadApp()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            /*平板不锁定屏幕方向*/
            AutoSizeConfig.getInstance().stop(BindPhoneActivity.this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.droi_account_sdk_bind_phone_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // Read before initViews so the back arrow and the request callbacks see these values.
            authorizeResponse = DroiAuthorizeResponse.fromIntent(intent);
            openId = intent.getStringExtra("openid");
        }

        initViews();

        isUsernameEntered = false;
        isPasswordEntered = false;
        isCodeEntered = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.droi.account.finish_activity");
        // Registered here and unregistered in onDestroy. The broadcast lets other screens close
        // this one.
        registerReceiver(finishReceiver, intentFilter);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Finishes the activity when the finish_activity broadcast arrives; the action check ignores
     * any other intent.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.droi.account.finish_activity".equals(intent.getAction())) {
                BindPhoneActivity.this.finish();
            }
        }
    };

    /**
     * Releases what onCreate and the requests started: the dialog, the timer, both tasks, the
     * receiver and the captcha manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (bindTask != null) {
            bindTask.cancel(true);
        }

        if (requestCodeTask != null) {
            requestCodeTask.cancel(true);
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);

        YiDunCaptchaManager.Companion.get().destroy();
    }

    /**
     * Restores what onSaveInstanceState saved; it runs after onCreate, so the views already exist.
     * Because the token is restored, a code requested before recreation still allows a submit.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }
        openId = savedInstanceState.getString("openid");
        token = savedInstanceState.getString("randcode_token");
        if (savedInstanceState.containsKey("passwd_area_visibility")) {
            // Both VISIBLE and INVISIBLE are restored as saved, so the password rule in
            // afterTextChanged stays the same after recreation.
            passwordArea.setVisibility(savedInstanceState.getInt("passwd_area_visibility"));
            // Re-evaluates the submit button now that the password requirement is known.
            afterTextChanged(null);
        }
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    /**
     * Saves the state that requestVeriCode sets outside the text fields: openid, the token, and
     * the visibility of the password area.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("openid", openId);
        outState.putString("randcode_token", token);
        outState.putInt("passwd_area_visibility", passwordArea.getVisibility());
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    /**
     * Posts to the UI thread and shows the dialog only if it is not already showing, so repeated
     * calls leave one dialog on screen.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }
}
