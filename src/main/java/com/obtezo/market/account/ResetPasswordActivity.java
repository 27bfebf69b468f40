/*
 * Lets a user set a new password for the phone number passed in the launching intent, using an SMS
 * code. A captcha check leads to a code request, and a successful response stores a token. The
 * token, the typed code and the new password then go to a reset request. initView checks the phone
 * and wires the fields, while afterTextChanged and onResume enable the submit button only when
 * both fields hold text. A 60-second timer locks the send button after each request, and onDestroy
 * cancels the timer, both tasks, the dialog and the captcha manager.
 */
package com.obtezo.market.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;
import com.obtezo.appstore.R;
import com.obtezo.market.account.fragment.PhoneFindPasswordFragment;
import com.obtezo.market.account.manage.YiDunCaptchaManager;
import com.obtezo.market.base.BaseVBActivity;
import com.obtezo.market.base.BaseVBActivity.TOPBAR_STYLE;
import com.obtezo.market.databinding.DroiAccountSdkResetPasswdActivityBinding;
import com.obtezo.market.utils.DimenUtil;
import com.obtezo.market.utils.ImmersionBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

import task.RequestCodeTask;
import task.ResetPasswordTask;
import util.AuthUtils;
import util.Logger;
import com.obtezo.common.util.ToastUtil;

/**
 * Acts as the TextWatcher for both edit fields, so a single afterTextChanged handles changes to
 * either one.
 */
public class ResetPasswordActivity extends BaseVBActivity<DroiAccountSdkResetPasswdActivityBinding>
		implements TextWatcher {

	public ResetPasswordActivity() {
		super();
	}

	/**
	 * Built in initView with 60000 ms in total and 1000 ms ticks, so the send button counts down
	 * in seconds from about 60.
	 */
	private VericodeCountdownTimer countDownTimer;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * Replaced in initView by the intent's "phone" extra, which may be null if the extra is
	 * absent.
	 */
	private String phone = "";
	/**
	 * Holds the running code request so that a new request can cancel it; both callbacks reset it
	 * to null.
	 */
	private AsyncTask<Void, Void, String> mSendVerifyCodeTask;
	private AsyncTask<Void, Void, String> mResetPasswordTask;
	/**
	 * Set from the "token" field of a successful code response; submitResetPassword refuses to
	 * send without it.
	 */
	private String mVerifyToken;
	/**
	 * These flags latch to true the first time their field gets text and are only cleared in
	 * initView.
	 */
	private boolean mIsPasswdEntered = false;
	private boolean mIsVeriCodeEntered = false;

	/**
	 * Returns a PhoneFindPasswordFragment that carries the given username under the "username"
	 * argument key.
	 */
	public static PhoneFindPasswordFragment newInstance(String username) {
		final PhoneFindPasswordFragment fragment = new PhoneFindPasswordFragment();
		final Bundle args = new Bundle();
		args.putString("username", username);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView() {
		// The application context is used for toasts, network checks and the input method service.
		mContext = getApplicationContext();
		final Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
		}
		// A missing extra gives null, and TextUtils.isEmpty(null) is true, so the activity
		// finishes before any view is wired.
		if (TextUtils.isEmpty(phone) || !AuthUtils.isPhoneNumber(phone)) {
			finish();
			return;
		}

		countDownTimer = new VericodeCountdownTimer(60000, 1000);
		initProgressDialog();
		mIsPasswdEntered = false;
		mIsVeriCodeEntered = false;
		binding.zyFlBack.setOnClickListener(view -> onBackPressed());
		binding.droiAccountSdkPasswordEditview.addTextChangedListener(this);
		binding.droiAccountSdkPasswordEditview.setFilters(AuthUtils.getPasswordFilters());
		binding.droiAccountSdkPasswdVisibleSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (binding.droiAccountSdkPasswordEditview != null) {
							if (isChecked) {
								binding.droiAccountSdkPasswordEditview
										.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
							} else {
								binding.droiAccountSdkPasswordEditview
										.setTransformationMethod(PasswordTransformationMethod.getInstance());
							}
							// Puts the cursor back at the end of the text after the transformation
							// is swapped.
							binding.droiAccountSdkPasswordEditview.setSelection(binding.droiAccountSdkPasswordEditview.length());
						}
					}
				});
		// Starts with the password masked by calling the listener's unchecked branch.
		binding.droiAccountSdkPasswdVisibleSwitch.setChecked(false);
		// Numeric input, because the code field takes digits.
		binding.droiAccountSdkVericodeEditview.setInputType(InputType.TYPE_CLASS_NUMBER);
		binding.droiAccountSdkVericodeEditview.addTextChangedListener(this);
		binding.droiAccountSdkSendVericode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the network, then the captcha, and only then requests the SMS code.
				startCaptchaVerify();
			}
		});

		binding.droiAccountSdkResetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard if it is showing before validation runs and the request is
				// sent.
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				submitResetPassword();
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		final String password = binding.droiAccountSdkPasswordEditview.getText().toString();
		final String vericode = binding.droiAccountSdkVericodeEditview.getText().toString().trim();

		// The code is trimmed but the password is not, so a code of only spaces keeps the button
		// disabled, while a password of only spaces enables it.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(vericode)) {
			binding.droiAccountSdkResetPassword.setEnabled(false);
		} else {
			binding.droiAccountSdkResetPassword.setEnabled(true);
		}

		if (!mIsPasswdEntered && !TextUtils.isEmpty(password)) {
			mIsPasswdEntered = true;
		}

		if (!mIsVeriCodeEntered && !TextUtils.isEmpty(vericode)) {
			mIsVeriCodeEntered = true;
		}
	}

	@NonNull
	@Override
	public TOPBAR_STYLE getTopbarStyle() {
		return TOPBAR_STYLE.NONE;
	}

	private class VericodeCountdownTimer extends CountDownTimer {

		public VericodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the send label and re-enables the button; the failure path in
			// requestVeriCode also calls this directly.
			binding.droiAccountSdkSendVericode
					.setText(getString(R.string.droi_account_sdk_register_send_vericode_text));
			binding.droiAccountSdkSendVericode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole countdown.
			binding.droiAccountSdkSendVericode.setEnabled(false);
			// Integer division truncates, so 59400 ms remaining shows as 59.
			binding.droiAccountSdkSendVericode.setText(getString(
					R.string.droi_account_sdk_register_vericode_countdown_text,
					millisUntilFinished / 1000));
		}
	}

	private void requestVeriCode(String authCode) {
		String countryCode = AccountConfig.getCountryCode();
		String packageName = getPackageName();
		// Locks the button and shows 60 at once, before any response arrives; on failure the
		// timer's onFinish restores it.
		binding.droiAccountSdkSendVericode.setEnabled(false);
		binding.droiAccountSdkSendVericode.setText(getString(
				R.string.droi_account_sdk_register_vericode_countdown_text,
				60));
		// Cancels an unfinished earlier request so that only the latest response updates the UI
		// and the token.
		if (mSendVerifyCodeTask != null && !mSendVerifyCodeTask.isCancelled()) {
			mSendVerifyCodeTask.cancel(true);
		}
		mSendVerifyCodeTask = new RequestCodeTask(phone, "resetpasswd",
				countryCode, packageName, null, authCode,
				new AsyncTaskCallback() {

					@Override
					public void onTaskPreExecute() {
					}

					@Override
					public void onTaskRunning() {
					}

					@Override
					public void onTaskPostExecute(String content) {
						mSendVerifyCodeTask = null;
						// This default stays in place when the content is empty or fails to parse,
						// which leads to the generic failure toast.
						int result = 480000;
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject json = new JSONObject(content);
								result = json.getInt("result");
								// On success the countdown starts and the token is stored. If
								// "token" is missing, getString throws while result is still 0, so
								// control falls through to the error path, which stops the timer
								// and shows the generic toast.
								if (result == 0) {
									//Succeeded
									countDownTimer.start();
									mVerifyToken = json.getString("token");
									return;
								}
							} catch (JSONException e) {
							}
						}
						Logger.e("requireVeriCode Error: " + content);
						// CountDownTimer.cancel does not call onFinish, so onFinish is invoked by
						// hand to unlock the button.
						if (countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer.onFinish();
						}
						// -10010 gets its own message; any other code, including the default, gets
						// the generic failure toast.
						if (result == -10010) {
							ToastUtil.showToast(mContext,
									R.string.droi_account_sdk_user_not_exist_error);
						} else {
							ToastUtil.showToast(mContext,
									R.string.droi_account_sdk_register_get_code_failed);
						}
					}

					@Override
					public void onTaskCanceled() {
						// Clears the reference so that onDestroy and the next request see no
						// running task.
						mSendVerifyCodeTask = null;
					}
				});
		mSendVerifyCodeTask.execute();

	}

	private void startCaptchaVerify() {
		if (AuthUtils.isNetworkAvailable(mContext)) {
			// The captcha callback passes its auth code to requestVeriCode and returns Unit to
			// satisfy the Kotlin function type.
			YiDunCaptchaManager.Companion.get().checkAuthCode(ResetPasswordActivity.this, authCode -> { requestVeriCode(authCode); return kotlin.Unit.INSTANCE; });
		} else {
			ToastUtil.showToast(mContext, R.string.droi_account_sdk_network_error);
		}
	}

	/**
	 * Checks run in order: password format, non-empty code, stored token, network. The first check
	 * that fails shows its message and returns without sending a request. Unlike afterTextChanged,
	 * the code is not trimmed here.
	 */
	private void submitResetPassword() {
		final String password = binding.droiAccountSdkPasswordEditview.getText().toString();
		final String vericode = binding.droiAccountSdkVericodeEditview.getText().toString();
		final String countryCode = AccountConfig.getCountryCode();
		final String packageName = getPackageName();
		if (!AuthUtils.isValidPassword(password)) {
			binding.droiAccountSdkPasswordEditview.requestFocus();
			binding.droiAccountSdkPasswordEditview.setError(
					getString(R.string.droi_account_sdk_password_format_error));
			return;
		}

		if (TextUtils.isEmpty(vericode)) {
			binding.droiAccountSdkVericodeEditview.requestFocus();
			binding.droiAccountSdkVericodeEditview.setError(
					getString(R.string.droi_account_sdk_register_empty_code_error));
			return;
		}

		// A token exists only after a successful code request, so the user must request a code
		// first.
		if (TextUtils.isEmpty(mVerifyToken)) {
			ToastUtil.showToast(mContext,
					R.string.droi_account_sdk_register_resend_vericode_text);
			return;
		}

		if (!AuthUtils.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, R.string.droi_account_sdk_network_error);
			return;
		}

		// The dialog is shown before the request starts and is hidden in onTaskPostExecute.
		showProgress();
		if (mResetPasswordTask != null && !mResetPasswordTask.isCancelled()) {
			mResetPasswordTask.cancel(true);
		}
		mResetPasswordTask = new ResetPasswordTask(mVerifyToken, password, vericode, countryCode,
				packageName, new AsyncTaskCallback() {

					@Override
					public void onTaskPreExecute() {
					}

					@Override
					public void onTaskRunning() {
					}

					@Override
					public void onTaskPostExecute(String content) {
						hideProgress();
						// A result of 0 reports success and finishes, -10081 shows the wrong-code
						// message, and an empty body, unparsable JSON or any other result shows
						// the generic failure toast.
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject json = new JSONObject(content);
								int result = json.getInt("result");
								if (result == 0) {
									//Succeeded
									ToastUtil.showToast(mContext,
											R.string.droi_account_sdk_reset_password_success);
									// Passes result code 100 back to the activity that started
									// this one.
									setResult(100);
									finish();
									return;
								} else if (result == -10081) {
									Logger.e("ResetPassword failed: " + content);
									ToastUtil.showToast(mContext,
											R.string.droi_account_sdk_register_vericode_error);
									return;
								}
							} catch (JSONException e) {
							}
						}
						Logger.e("ResetPassword failed: " + content);
						ToastUtil.showToast(mContext,
								R.string.droi_account_sdk_reset_password_failed);
					}

					@Override
					public void onTaskCanceled() {
						mResetPasswordTask = null;
					}
				});
		mResetPasswordTask.execute();
	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.droi_account_sdk_on_process));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Back can dismiss the dialog but a touch outside cannot; dismissing it does not cancel
		// the running task.
		mProgressDialog.setCancelable(true);
	}

	public void showProgress() {
		// runOnUiThread lets this be called from any thread, and the isShowing check avoids
		// showing the dialog twice.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		});
	}

	public void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the dialog, the timer and both tasks so that no callback touches views after
		// destruction.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (mSendVerifyCodeTask != null) {
			mSendVerifyCodeTask.cancel(true);
		}
		if (mResetPasswordTask != null) {
			mResetPasswordTask.cancel(true);
		}
		// Also tears down the captcha manager singleton that startCaptchaVerify used.
		YiDunCaptchaManager.Companion.get().destroy();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Page tracing wraps the superclass onCreate, and the other lifecycle overrides do the
		// same.
		LaunchManager.onTracePage(this, "page_onCreate", true);
		PageManger.onTracePageBegin(this, "onCreate", true);
		super.onCreate(bundle);
		PageManger.onTracePageEnd(this, "onCreate", true);
	}

	@Override
	public void onResume() {
		PageManger.onTracePageBegin(this, "onResume", true);
		super.onResume();
		final String password = binding.droiAccountSdkPasswordEditview.getText().toString();
		final String vericode = binding.droiAccountSdkVericodeEditview.getText().toString().trim();

		// Repeats the afterTextChanged rule so the button state is correct after resume, for
		// example when field text is restored.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(vericode)) {
			binding.droiAccountSdkResetPassword.setEnabled(false);
		} else {
			binding.droiAccountSdkResetPassword.setEnabled(true);
		}

		LaunchManager.onTracePage(this, "page_onResume", false);
		PageManger.onTracePageEnd(this, "onResume", true);
	}

	@Override
	protected void onPause() {
		PageManger.onTracePageBegin(this, "onPause", true);
		super.onPause();
		PageManger.onTracePageEnd(this, "onPause", true);
	}

	@Override
	protected void onStop() {
		LaunchManager.onTracePage(this, "page_onStop", true);
		super.onStop();
	}

	@Override
	protected void onStart() {
		LaunchManager.onTracePage(this, "page_onStart", true);
		PageManger.onTracePageBegin(this, "onStart", true);
		super.onStart();
		PageManger.onTracePageEnd(this, "onStart", true);
	}

	@Override
	protected void onRestart() {
		LaunchManager.onTracePage(this, "page_onReStart", true);
		super.onRestart();
	}

	@Override
	public void initStatusBarBefore() {
		// Makes the status bar transparent, so the content draws beneath it.
		ImmersionBarUtil.INSTANCE.transparentStatusBar(this);
	}

	@Override
	public void initStatusBarAfter() {
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) binding.zyToolbarContainer.getLayoutParams();
		// Pushes the toolbar down by the status bar height so that it is not hidden under the
		// transparent bar.
		llp.topMargin = DimenUtil.getStatusBarHeight(this);
		binding.zyToolbarContainer.setLayoutParams(llp);
	}
}
