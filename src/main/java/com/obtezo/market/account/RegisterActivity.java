/*
 * Registers an account with a numeric user name, a password and a server-sent verification code.
 * Tapping the request-code view checks the network and user name, runs a captcha, and passes the
 * captcha result to RequestCodeTask; a zero result stores the returned token in randCodeToken and
 * the VeriCodeTimer counts down 60 seconds before another request is allowed. The register button,
 * enabled only while all three fields are non-empty, validates the form, the agreement box, the
 * network and the token, then runs RegisterTask, whose success returns the raw response to the
 * caller. The token survives recreation through the saved instance state, and onDestroy releases
 * the dialog, timer, tasks, receiver and captcha manager.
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
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.account.manage.YiDunCaptchaManager;
import com.obtezo.market.utils.ImmersionBarUtil;

import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import x2.RegisterTask;
import task.RequestCodeTask;
import util.AuthUtils;
import util.Logger;
import com.obtezo.common.util.ToastUtil;

public class RegisterActivity extends Activity implements TextWatcher {

    /**
     * Created once in onCreate with a 60000 ms span and 1000 ms ticks; restarted for each code
     * request and cut short on any failure.
     */
    private VeriCodeTimer veriCodeTimer;
    private String deviceId;
    /**
     * Token from the last successful code request; doRegister refuses to go on while it is empty,
     * and it is the only account identity passed to RegisterTask.
     */
    private String randCodeToken = "";
    private ProgressDialog progressDialog;
    private CheckBox passwordVisibleSwitch;
    private AutoCompleteTextView usernameEdit, passwordEdit, vericodeEdit;
    private TextView requestVeriCodeView, clauseView,policyView;
    private View registerButton;
    private CheckBox agreeCheck;
    /**
     * At most one of each is meant to run: a new request cancels the earlier one before replacing
     * it.
     */
    private AsyncTask<Void, Void, String> sendCodeTask, registerTask;

    /**
     * Each latches to true the first time its field becomes non-empty; only onCreate sets them
     * back to false.
     */
    private boolean usernameEntered = false;
    private boolean passwordEntered = false;
    private boolean vericodeEntered = false;

    /**
     * Indeterminate dialog shown while the register request runs; touching outside doesn't close
     * it, but back does.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.droi_account_sdk_on_process));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    /**
     * Finishes on the same broadcast action PrivacyPolicy listens for, so one broadcast closes
     * both screens.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.droi.account.finish_activity".equals(intent
                    .getAction())) {
                RegisterActivity.this.finish();
            }
        }
    };

    /**
     * type is an EntranceType value; PrivacyPolicy shows the agreement only for USER_AGREEMENT and
     * the privacy policy for anything else.
     */
    private void openPolicy(String type) {
        Intent intent = new Intent(this, PrivacyPolicy.class);
        intent.putExtra(PrivacyPolicy.ENTRANCE, type);
        startActivity(intent);
    }

    /**
     * Reached only from the captcha callback, with a user name that already passed the checks in
     * checkCaptchaAndRequest.
     */
    private void requestVeriCode(final String userName, final String authCode) {
        requestVeriCodeView.setEnabled(false);

        // Cancel before start so a repeated request restarts the countdown from the full 60
        // seconds.
        veriCodeTimer.cancel();
        veriCodeTimer.start();
        // Cancel any request still in flight so only the latest response can set the token.
        if (sendCodeTask != null && !sendCodeTask.isCancelled()) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        sendCodeTask = new RequestCodeTask(userName,
                "userreg", deviceId, getPackageName(),
                null, authCode,
                new AsyncTaskCallback() {

                    @Override
                    public void onTaskPreExecute() {
                    }

                    @Override
                    public void onTaskRunning() {
                    }

                    // Clearing the field here and on completion means the next request has no
                    // ended task to cancel.
                    @Override
                    public void onTaskCanceled() {
                        sendCodeTask = null;
                    }

                    @Override
                    public void onTaskPostExecute(String result) {
                        sendCodeTask = null;
                        // Fallback kept when the response is empty, isn't valid JSON or lacks
                        // "result"; being neither 0 nor -10011, it leads to the generic failure
                        // toast.
                        int resultValue = 480000;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonResult = new JSONObject(result);
                                resultValue = jsonResult
                                        .getInt("result");
                                if (resultValue == 0) {
                                    // Shows the full 60 seconds at once; the timer's ticks then
                                    // count it down.
                                    requestVeriCodeView
                                            .setText(getString(
                                                    R.string.droi_account_sdk_register_vericode_countdown_text,
                                                    Integer.valueOf(60)));

                                    // If "token" is missing, getString throws after resultValue is
                                    // already 0, so that case also falls through to the failure
                                    // branch below.
                                    randCodeToken = jsonResult.getString("token");
                                    return;
                                }
                            } catch (JSONException e) {

                            }
                        }
                        // On any failure the countdown stops and onFinish runs directly, so the
                        // request view is enabled again at once with its send text.
                        if (veriCodeTimer != null) {
                            veriCodeTimer.cancel();
                            veriCodeTimer.onFinish();
                        }
                        // -10011: the user name is already registered
                        if (resultValue == -10011) {
                            usernameEdit.requestFocus();
                            String error = getString(R.string.droi_account_sdk_register_user_exist_error);
                            usernameEdit.setError(error);
                        } else {
                            Logger.e("requireVeriCode Error: " + result);
                            ToastUtil.showToast(
                                    getApplicationContext(),
                                    R.string.droi_account_sdk_register_get_code_failed);
                        }
                    }
                });
        sendCodeTask.execute();
    }

    /**
     * Maps the register response to an outcome: result 0 hands the raw JSON back under
     * "register_result" with RESULT_OK and finishes; -10041 shows the code-error toast; anything
     * else, including empty input, invalid JSON or a missing key, shows the generic failure toast.
     * Example: a response with result -5 skips both branches and reaches the last toast.
     */
    private void handleRegisterResult(String result) {
        int errorCode = -1;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                errorCode = jsonResult.getInt("result");

                if (errorCode == 0) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("register_result", result);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    return;
                }

                // -10041: wrong verification code
                if (errorCode == -10041) {
                    Logger.e("RegisterFailed: " + result);
                    ToastUtil
                            .showToast(getApplicationContext(),
                                    R.string.droi_account_sdk_register_vericode_error);
                    return;
                }
            } catch (JSONException e) {

            }
        }
        Logger.e("RegisterFailed: " + result);
        ToastUtil
            .showToast(getApplicationContext(),
                R.string.droi_account_sdk_register_wrong_hint);
    }

    /**
     * Checks run in this order and stop at the first failure: empty user name, invalid user name,
     * invalid password, empty code, unticked agreement, no network, no token. Field problems focus
     * the field and set its error; the rest show a toast.
     */
    private void doRegister() {
        String userName = usernameEdit.getText().toString().trim();
        // The password isn't trimmed, so leading or trailing spaces count in validation and are
        // sent as typed.
        String password = passwordEdit.getText().toString();
        String vericode = vericodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            usernameEdit.requestFocus();
            usernameEdit
                    .setError(getString(R.string.droi_account_sdk_register_username_none));
            return;
        }

        if (!AuthUtils.isValidUserName(userName)) {
            usernameEdit.requestFocus();
            usernameEdit
                    .setError(getString(R.string.droi_account_sdk_register_username_error));
            return;
        }

        if (!AuthUtils.isValidPassword(password)) {
            passwordEdit.requestFocus();
            passwordEdit
                    .setError(getString(R.string.droi_account_sdk_password_format_error));
            return;
        }

        if (TextUtils.isEmpty(vericode)) {
            vericodeEdit.requestFocus();
            vericodeEdit
                    .setError(getString(R.string.droi_account_sdk_register_empty_code_error));
            return;
        }

        if (!agreeCheck.isChecked()) {
            ToastUtil.showToast(getApplicationContext(),
                    R.string.droi_account_sdk_need_to_agree_plicy_contrat);
            return;
        }

        if (!AuthUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(),
                    R.string.droi_account_sdk_network_error);
            return;
        }

        // An empty token means no code request has succeeded yet, so the user is asked to request
        // a code again.
        if (TextUtils.isEmpty(randCodeToken)) {
            ToastUtil.showToast(
                    getApplicationContext(),
                    R.string.droi_account_sdk_register_resend_vericode_text);
            return;
        }

        showProgress();
        String deviceId = ThirdPartyAuth.getDeviceId();
        String pkgName = getPackageName();

        // Cancels an earlier register request that is still running, so only one runs at a time.
        if (registerTask != null && !registerTask.isCancelled()) {
            registerTask.cancel(true);
        }

        // The user name itself isn't passed: the token from the code request identifies it. Both
        // the end and cancel callbacks hide the progress dialog.
        registerTask = new RegisterTask(randCodeToken, password, "randreg", deviceId, pkgName, vericode, new AsyncTaskCallback() {

                    @Override
                    public void onTaskPreExecute() {
                    }

                    @Override
                    public void onTaskRunning() {
                    }

                    @Override
                    public void onTaskCanceled() {
                        hideProgress();
                    }

                    @Override
                    public void onTaskPostExecute(String result) {
                        hideProgress();
                        handleRegisterResult(result);
                    }
                });
        registerTask.execute();
    }
    /**
     * Handler for the request-code view: it needs the network and a valid user name before the
     * captcha is shown, and only the captcha callback sends the actual request.
     */
    private void checkCaptchaAndRequest() {
        if (!AuthUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(),
                    R.string.droi_account_sdk_network_error);
            return;
        }
        final String userName = usernameEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            usernameEdit.requestFocus();
            usernameEdit
                    .setError(getString(R.string.droi_account_sdk_register_username_none));
            return;
        }
        if (!AuthUtils.isValidUserName(userName)) {
            usernameEdit.requestFocus();
            usernameEdit
                    .setError(getString(R.string.droi_account_sdk_register_username_error));
            return;
        }
        final RegisterActivity activity = this;
        // The captcha result is passed on as the auth code of the code request
        YiDunCaptchaManager.Companion.get().checkAuthCode(this, new Function1() {

            @Override
            public Object invoke(Object veriCode) {
                // Uses the user name captured before the captcha, so edits made while the captcha
                // is open are ignored.
                activity.requestVeriCode(userName, (String)veriCode);
                return null;
            }

        });

    }

    /**
     * Finds and wires every view, so it must run after setContentView. All three inputs share this
     * activity as their TextWatcher, so any edit re-evaluates the register button.
     */
    private void initViews() {
        deviceId = ThirdPartyAuth.getDeviceId();

        usernameEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_register_username_edit);
        // The user name field gets a number-only keyboard.
        usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        usernameEdit.addTextChangedListener(this);

        passwordEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_register_password_edit);
        passwordEdit.addTextChangedListener(this);
        // Filters from AuthUtils limit which characters can be typed into the password.
        passwordEdit.setFilters(AuthUtils.getPasswordFilters());

        passwordVisibleSwitch = (CheckBox) findViewById(R.id.droi_account_sdk_passwd_visible_switch);
        passwordVisibleSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked shows the password in plain text and unchecked masks it; the
                        // cursor is then moved to the end so it stays after the last character.
                        if (passwordEdit != null) {
                            if (isChecked) {
                                passwordEdit
                                        .setTransformationMethod(HideReturnsTransformationMethod
                                                .getInstance());
                            } else {
                                passwordEdit
                                        .setTransformationMethod(PasswordTransformationMethod
                                                .getInstance());
                            }
                            passwordEdit.setSelection(passwordEdit.length());
                        }
                    }
                });
        // Starts unchecked, the masked state.
        passwordVisibleSwitch.setChecked(false);

        vericodeEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_register_vericode_edit);
        vericodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        vericodeEdit.addTextChangedListener(this);

        requestVeriCodeView = (TextView) findViewById(R.id.droi_account_sdk_request_vericode);
        requestVeriCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCaptchaAndRequest();
            }
        });

        agreeCheck = (CheckBox) findViewById(R.id.droi_account_sdk_register_agree_check);
        clauseView = (TextView) findViewById(R.id.droi_account_sdk_register_clause);
        policyView = (TextView) findViewById(R.id.droi_account_sdk_register_policy);

        registerButton = findViewById(R.id.droi_account_sdk_register_btn);
        // Stays disabled until afterTextChanged sees all three fields non-empty.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Closes the keyboard before validation starts.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                doRegister();
            }
        });

        // The agreement and policy links are optional in the layout, so each is wired only if
        // found.
        if (clauseView != null) {
            clauseView.setClickable(true);
            clauseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicy(EntranceType.USER_AGREEMENT);
                }
            });
        }

        if (policyView != null) {
            policyView.setClickable(true);
            policyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicy(EntranceType.PRIVACY_POLICY);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public handler taking a View, usable as a layout onClick; it goes through onBackPressed so
     * the cancelled result is set.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED before finishing so the caller can tell a back exit from a
        // successful registration.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);//开启自动化统计
        ImmersionBarUtil.INSTANCE.transparentStatusBar(this);
        // Phones are locked to portrait; pad builds stop the auto-size scaling here and accept any
        // orientation.
        if (!AppUtils.isPadApp()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            AutoSizeConfig.getInstance().stop(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Resizes the window for the keyboard so the lower fields and the button stay reachable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.droi_account_sdk_register_activity);

        // 60 seconds in total with one tick per second; onTick shows whole seconds left,
        // truncated.
        veriCodeTimer = new VeriCodeTimer(60000, 1000);

        // Needs the layout inflated just above.
        initViews();
        initProgressDialog();

        usernameEntered = false;
        passwordEntered = false;
        vericodeEntered = false;

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.droi.account.finish_activity");
        registerReceiver(finishReceiver, finishFilter);

        PageManger.onTracePageEnd(this, "onCreate", true);//结束自动化统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything that could call back into this activity once it is gone: the dialog,
        // the timer, both tasks, the receiver and the captcha manager.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (veriCodeTimer != null) {
            veriCodeTimer.cancel();
        }

        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        unregisterReceiver(finishReceiver);

        YiDunCaptchaManager.Companion.get().destroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the token so a code requested before recreation still allows registering
        // afterwards.
        randCodeToken = savedInstanceState.getString("randcode_token");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("randcode_token", randCodeToken);
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the isShowing check keeps a
     * second call from showing the dialog again.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Posts to the UI thread; dismisses only if the dialog is showing, so extra calls do nothing.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads all three fields instead of s, so the button reflects the whole form. Example: name
     * and code filled but password empty keeps the button disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String userName = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String vericode = vericodeEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(vericode)) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }

        if (!usernameEntered) {
            if (!TextUtils.isEmpty(userName)) {
                usernameEntered = true;
            }
        }

        if (!passwordEntered) {
            if (!TextUtils.isEmpty(password)) {
                passwordEntered = true;
            }
        }

        if (!vericodeEntered) {
            if (!TextUtils.isEmpty(vericode)) {
                vericodeEntered = true;
            }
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
     * The page-tracing begin and end calls bracket each superclass lifecycle call.
     */
    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);//开启自动化统计
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);//结束自动化统计
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);//开启自动化统计
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);//结束自动化统计
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);//开启自动化统计
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);//结束自动化统计
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);

        super.onStop();
    }

    /**
     * Drives the resend countdown shown on the request view; the failure path in requestVeriCode
     * also calls onFinish directly.
     */
    class VeriCodeTimer extends CountDownTimer {

        public VeriCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the send text and enables the view, whether the countdown ran out or was
            // cut short.
            requestVeriCodeView
                    .setText(getString(R.string.droi_account_sdk_register_send_vericode_text));
            requestVeriCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the view disabled on every tick until onFinish.
            requestVeriCodeView.setEnabled(false);
            // Whole seconds left, truncated: 45500 ms shows 45.
            requestVeriCodeView
                    .setText(getString(
                            R.string.droi_account_sdk_register_vericode_countdown_text,
                            Long.valueOf(millisUntilFinished / 1000)));
        }
    }
}
