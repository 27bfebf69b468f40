/*
 * Shows the account login screen, or forwards a caller-supplied authorize intent, and reports the
 * login outcome through the DroiAuthorizeResponse read from the launching intent. onCreate either
 * starts that forwarded intent for request 1001 and skips building the form, or builds the form
 * and registers the finish receiver. onResume and onDestroy check usernameEdit to tell the two
 * paths apart. Password login runs a LoginTask. Its success, like the register and bind-phone
 * results that arrive in onActivityResult, goes to the shared AuthResultHandler. That handler
 * saves the login data, sends the result to the caller and finishes the activity.
 */
package com.obtezo.market.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.account.util.DroiError;
import com.obtezo.market.utils.ImmersionBarUtil;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import x2.LoginTask;

import y2.PendingAuth;

import util.AuthUtils;
import z2.ClickGuard;
import util.Logger;
import z2.ResultCallback;
import com.obtezo.common.util.ToastUtil;

/**
 * Implements TextWatcher so both input fields share afterTextChanged, which enables the login
 * button only while both fields are non-empty.
 */
public class AuthActivity extends Activity implements TextWatcher {

	private AutoCompleteTextView usernameEdit;
	private AutoCompleteTextView passwordEdit;

	private View registerButton;
	private View forgetPasswordButton;
	private View wechatLoginButton;
	private View qqLoginButton;
	private View sinaLoginButton;

	private View loginButton;
	private CheckBox agreeCheck ;
	private TextView clauseText;
	private TextView policyText;

	private ProgressDialog progressDialog = null;

	/**
	 * Created once in onCreate and shared by the password, register, bind-phone and third-party
	 * login paths.
	 */
	private AuthResultHandler resultHandler;

	/**
	 * Null when the launching intent carries no response. In that case onCreate calls finish, but
	 * the rest of onCreate still runs.
	 */
	private DroiAuthorizeResponse authorizeResponse;

	/**
	 * Handle returned by the latest third-party login start; it is passed back to ThirdPartyAuth
	 * with every activity result.
	 */
	private PendingAuth pendingAuth;

	/**
	 * Only the most recent task is kept: handleLogin cancels a running one before starting
	 * another, and onDestroy cancels it.
	 */
	private LoginTask loginTask;
	/**
	 * Each flag is set once its field first becomes non-empty and is not cleared by
	 * afterTextChanged; onCreate resets both to false.
	 */
	private boolean usernameEntered = false;
	private boolean passwordEntered = false;
	/**
	 * Read from the is_account_login extra and passed to every third-party login start.
	 */
	private boolean isAccountLogin;
	
	/**
	 * Turns a login response into the caller's result. Only an ok error with a result of 0 and a
	 * non-empty openid reaches finishLogin, as does ok with empty data. finishLogin either sends
	 * success and closes the screen or shows the failure toast.
	 */
	private class AuthResultHandler implements ResultCallback<String> {
		/**
		 * Weak, so the handler does not keep the activity alive; it starts as an empty reference
		 * until the constructor replaces it.
		 */
		private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
		/**
		 * The application context is used for toasts and for saving login info, because it
		 * outlives the activity.
		 */
		private Context appContext;
		private DroiError error;
		private String responseData;
		DroiAuthorizeResponse authorizeResponse;

		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finishLogin();
			}
		};

		public void release() {
		}

		public AuthResultHandler(Activity activity, DroiAuthorizeResponse respose) {
			appContext = activity.getApplicationContext();
			activityRef = new WeakReference<Activity>(activity);
			authorizeResponse = respose;
		}

		/**
		 * Reads the error and responseData fields stored by result. Success needs an ok error and
		 * non-empty data that parses with result 0. For example, {"result":0} sends true with the
		 * raw data and finishes the activity. Every other case falls through to the failure toast
		 * at the end.
		 */
		public void finishLogin() {
			Activity activity = activityRef.get();
			// The progress dialog is hidden first, whatever the outcome.
			if (activity != null) {
				((AuthActivity) activity).hideProgress();
			}
			if (error != null && error.isOk()) {
				if (!TextUtils.isEmpty(responseData)) {
					try {
						JSONObject json = new JSONObject(responseData);
						int result = json.getInt("result");
						if (result == 0) {
							if (authorizeResponse != null) {
								authorizeResponse.sendResult(true, responseData);
							}
							// Read again, since the activity may have been collected after the
							// first check.
							activity = activityRef.get();
							if (activity != null) {
								activity.finish();
							}
							return;
						}	
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			} else if (error == null) {
				Logger.e("mDroiError is null...");
			} else {
				Logger.e(error.getErrorCode() + " : " + error.getErrorMsg());
			}
			ToastUtil.showToast(appContext, R.string.droi_account_sdk_login_fail_error);
		}

		@Override
		public void result(String data, DroiError droiError) {
			hideProgress();
			// Stored before finishLogin runs, because it reads these fields rather than taking
			// parameters.
			error = droiError;
			responseData = data;

			// isOk is called directly, so droiError must not be null; every call inside this class
			// passes a new DroiError.
			if (error.isOk()) {
				if (!TextUtils.isEmpty(responseData)) {
					// Login info is saved as soon as the data is non-empty and ok, before the
					// result and openid fields are checked.
					AuthUtils.saveLoginInfo(appContext, data);
					try {
						JSONObject json = new JSONObject(responseData);
						int result = json.getInt("result");
						String openid = json.getString("openid");
						// A non-zero result or an empty openid stops here without calling
						// finishLogin, so no result is sent and no toast appears.
						if (result == 0 && !TextUtils.isEmpty(openid)) {
							// 登录成功
							finishLogin();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 如果返回的数据为空，默认为登录成功
					finishLogin();
				}
			}
		}
	}

	/**
	 * Cancelable with the back key but not by touching outside. It is created before onCreate
	 * branches, so the forwarding path also has a dialog.
	 */
	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.droi_account_sdk_on_process));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	/**
	 * Posts to the UI thread so any thread may call it; the isShowing check makes repeated calls
	 * harmless.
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
	 * Same pattern as showProgress; a dialog that is not showing is left alone.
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
	 * Decides whether the forwarded authorize intent may be started. When the caller is another
	 * package, the four URI-grant flags are cleared so the forwarded intent cannot pass on this
	 * app's URI permissions. The intent must resolve to an activity, and that activity must be
	 * exported unless the caller is this package.
	 */
	private boolean prepareAuthorizeIntent(Intent authorizeIntent) {
		// getCallingPackage is null when the activity was not started for a result, so that case
		// counts as a foreign caller.
		boolean fromOwnPackage = getPackageName().equals(getCallingPackage());
		if (!fromOwnPackage) {
			authorizeIntent.setFlags(authorizeIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		}
		ActivityInfo info = authorizeIntent.resolveActivityInfo(getPackageManager(), 0);
		if (info == null) {
			return false;
		}
		return info.exported || fromOwnPackage;
	}

	private void openPrivacyPolicy(String entrance) {
		Intent intent = new Intent(this, PrivacyPolicy.class);
		intent.putExtra(PrivacyPolicy.ENTRANCE, entrance);
		startActivity(intent);
	}

	/**
	 * Builds the form and wires every listener. It runs only on the non-forwarding path, so the
	 * view fields stay null otherwise.
	 */
	private void initViews() {
		setContentView(R.layout.droi_account_sdk_login_activity);
		TextView  title=(TextView) findViewById(R.id.droi_account_sdk_login_title);
		// The title text depends on which AppUtils build check matches first, with a default title
		// otherwise.
		if (AppUtils.isFreemeOs()) {
			title.setText(R.string.welcome_to_the_app_market);
		}else if(AppUtils.isCoolpadApp()) {
			title.setText(R.string.welcome_to_the_coolpad_market);
		}else {
			title.setText(R.string.welcome_to_the_droi_market);
		}
		usernameEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_username_edit);
		usernameEdit.addTextChangedListener(this);
		
		passwordEdit = (AutoCompleteTextView) findViewById(R.id.droi_account_sdk_password_edit);
		passwordEdit.addTextChangedListener(this);
		// Enter in the password field hides the keyboard and submits, like the login button.
		passwordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 点完成键，收起键盘.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					handleLogin(resultHandler);
					return true;
				}
				return false;
			}
		});

		wechatLoginButton = findViewById(R.id.droi_account_sdk_wechat_login_btn);
		wechatLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button first asks ClickGuard; a click that comes too fast only shows a
				// toast.
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					if (AuthUtils.isNetworkConnected(AuthActivity.this)) {
						// The returned handle is kept for onActivityResult, and the start is
						// skipped while offline.
						pendingAuth = ThirdPartyAuth.startAuth(AuthActivity.this, "wechat", resultHandler, isAccountLogin);
					} else {
						ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_network_error);
					}
				}
			}
		});

		qqLoginButton = findViewById(R.id.droi_account_sdk_qq_login_btn);
		qqLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					if (AuthUtils.isNetworkConnected(AuthActivity.this)) {
						pendingAuth = ThirdPartyAuth.startAuth(AuthActivity.this, "qq", resultHandler, isAccountLogin);
					} else {
						ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_network_error);
					}
				}
			}
		});

		sinaLoginButton = findViewById(R.id.droi_account_sdk_sina_login_btn);
		sinaLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					if (AuthUtils.isNetworkConnected(AuthActivity.this)) {
						pendingAuth = ThirdPartyAuth.startAuth(AuthActivity.this, "sina", resultHandler, isAccountLogin);
					}else {
						ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_network_error);
					}
				}
			}
		});

		registerButton = findViewById(R.id.droi_account_sdk_register);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					Intent intent = new Intent(AuthActivity.this, RegisterActivity.class);
					// Request code 10002 is matched in onActivityResult, which feeds the
					// register_result extra to resultHandler.
					startActivityForResult(intent, 10002);
				}
			}
		});

		forgetPasswordButton = findViewById(R.id.droi_account_sdk_forget_password);
		forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					Intent intent = new Intent(AuthActivity.this, ForgetPasswordActivity.class);
					// Started without a result, so this screen does not react when it returns.
					startActivity(intent);
				}
			}
		});

		loginButton = findViewById(R.id.droi_account_sdk_login_btn);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					handleLogin(resultHandler);
				}
			}
		});

		LinearLayout close = (LinearLayout) findViewById(R.id.droi_account_sdk_login_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					Toast.makeText(AuthActivity.this, R.string.droi_account_sdk_click_too_fast, Toast.LENGTH_SHORT).show();
				} else {
					AuthUtils.hideKeyboard(getApplicationContext(), v);
					// Closes the screen without sending any result to authorizeResponse.
					finish();
				}
			}
		});
		agreeCheck=(CheckBox) findViewById(R.id.droi_account_sdk_login_agree_check);
		clauseText = (TextView) findViewById(R.id.droi_account_sdk_login_clause);
		policyText = (TextView) findViewById(R.id.droi_account_sdk_login_policy);

		// Both views are null-checked before wiring; each opens PrivacyPolicy with its own
		// entrance value.
		if (clauseText != null) {
			clauseText.setClickable(true);
			clauseText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPrivacyPolicy(EntranceType.CLAUSE);
				}
			});
		}
		if (policyText != null) {
			policyText.setClickable(true);
			policyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPrivacyPolicy(EntranceType.POLICY);
				}
			});
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after either field changes, because both register this activity. The untrimmed texts
	 * are tested here, so spaces alone enable the button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String userName = usernameEdit.getText().toString();
		String passwd = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passwd)) {
			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
		}
		if (!usernameEntered) {
			if (!TextUtils.isEmpty(userName)) {
				usernameEntered = true;
			}
		}
		if (!passwordEntered) {
			if (!TextUtils.isEmpty(passwd)) {
				passwordEntered = true;
			}
		}
	}
	
	/**
	 * Validates in order: username, password, network, username type, then the agreement checkbox.
	 * It stops at the first failure with a field error or a toast, and then starts a new
	 * LoginTask. On result 0 the raw JSON goes to callback with a fresh DroiError, which leaves
	 * hiding the dialog to that callback.
	 */
	public void handleLogin(ResultCallback<String> callback) {
		String userName = null;
		String userPassword = null;
		// Trimmed here, unlike in afterTextChanged, so whitespace-only input stops at the empty
		// checks below.
		userName = usernameEdit.getText().toString().trim();
		userPassword = passwordEdit.getText().toString().trim();
		String appkey = ThirdPartyAuth.getAppKey();
		String pkgname = getPackageName();

		if (TextUtils.isEmpty(userName)) {
			usernameEdit.requestFocus();
			usernameEdit.setError(getString(R.string.droi_account_sdk_username_none));
			return;
		}

		if (TextUtils.isEmpty(userPassword)) {
			passwordEdit.requestFocus();
			passwordEdit.setError(getString(R.string.droi_account_sdk_password_none));
			return;
		}
		if (AuthUtils.isNetworkConnected(AuthActivity.this)) {
			// Only types 1 and 2 from AuthUtils.getUsernameType are accepted; any other value
			// marks the username field.
			int type = AuthUtils.getUsernameType(userName);
			// 只接受用户名类型 1 和 2
			if (type == 1 || type == 2) {
			} else {
				usernameEdit.requestFocus();
				usernameEdit.setError(getString(R.string.droi_account_sdk_username_error));
				return;
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_network_error);
			return;
		}
		// The checkbox is checked last, so an offline device reports the network first even if the
		// box is unticked.
		if (!agreeCheck.isChecked()) {
			ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_need_to_agree_plicy_contrat);
			return;
		}
		showProgress();
		// An earlier task that is still running is cancelled, so only one request is outstanding.
		if (loginTask != null && !loginTask.isCancelled()) {
			loginTask.cancel(true);
		}
		loginTask = new LoginTask(userName, userPassword, appkey, pkgname, new AsyncTaskCallback() {

			@Override
			public void onTaskRunning() {
			}

			@Override
			public void onTaskPreExecute() {
			}

			@Override
			public void onTaskPostExecute(String result) {
				if(!TextUtils.isEmpty(result)){
					try{
						JSONObject json = new JSONObject(result);
						int loginResult = json.getInt("result");
						if(loginResult != 0){
							hideProgress();
							Logger.e("Login Failed: " + result);
							// -10010 marks the username field and -10052 marks the password field;
							// any other non-zero code shows the generic failure toast.
							if(loginResult == -10010){
								usernameEdit.requestFocus();
								usernameEdit.setError(getString(R.string.droi_account_sdk_user_not_exist_error));
							}else if(loginResult == -10052){
								passwordEdit.requestFocus();
								passwordEdit.setError(getString(R.string.droi_account_sdk_passwd_error));
							}else{
								ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_login_fail_error);
							}
						}else{
							callback.result(result, new DroiError());
						}
					}catch(Exception e){
						hideProgress();
						Logger.e("Login Failed: " + result);
						ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_login_fail_error);
					}
				}else{
					hideProgress();
					Logger.e("Login Failed: " + result);
					ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_login_fail_error);
				}
			}

			@Override
			public void onTaskCanceled() {
				hideProgress();
			}

		});
		loginTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ThirdPartyAuth.handleActivityResult(this, pendingAuth, requestCode, resultCode, data);
		if (requestCode == 1001) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				// auth_result is sent as the message whether or not it parses, and success needs
				// its result field to be 0. For example, {"result":5} sends false with that
				// string.
				if (data != null && authorizeResponse != null) {
					String errorMessage = null;
					boolean suc = false;
					final Bundle bundle = data.getExtras();
					if (bundle != null) {
						String result = bundle.getString("auth_result");
						if (!TextUtils.isEmpty(result)) {
							errorMessage = result;
							try {
								JSONObject json = new JSONObject(result);
								int authResult = json.getInt("result");
								if (authResult == 0) {
									suc = true;
								}
							} catch (Exception e) {
							}
						} else {
							errorMessage = "response data is null or empty";
						}
					} else {
						errorMessage = "no response data error";
					}

					authorizeResponse.sendResult(suc, errorMessage);
				}
				// RESULT_OK finishes the screen even when no response was sent.
				finish();
				break;
			case Activity.RESULT_CANCELED:
				// On cancel, the caller is told and the screen closes only if a response exists;
				// other result codes do nothing.
				if (authorizeResponse != null) {
					authorizeResponse.cancel();
					finish();
				}
				break;
			}
		} else if (requestCode == 10002) {
			// The register result goes through the same handler as password login, so it needs
			// result 0 and an openid to finish.
			if (resultCode == RESULT_OK && data != null) {
				String resultData = data.getStringExtra("register_result");
				resultHandler.result(resultData, new DroiError());
			}
		} else if (requestCode == ThirdPartyAuth.REQUEST_BIND_PHONE) {
			boolean success = false;
			if (data != null) {
				String bindResult = data.getStringExtra("bind_phone_result");
				if (!TextUtils.isEmpty(bindResult)) {
					try {
						final JSONObject json = new JSONObject(bindResult);
						// Only result 0 forwards the bind result to resultHandler. A failure shows
						// a toast and leaves the screen open.
						if (json.getInt("result") == 0) {
							success = true;
							
							if (resultHandler != null) {
								resultHandler.result(bindResult, new DroiError());
							}
						}
					} catch (JSONException e) {
					}
				}
				if (!success) {
					Logger.e("bind phone failed: " + bindResult);
				}
			} else {
				Logger.e("bind phone response null.");
			}
			
			if (!success) {
				ToastUtil.showToast(getApplicationContext(), R.string.droi_account_sdk_bind_mobile_fail_text);
				// Don't close myself, wait reposne
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Trace calls wrap the body, and the forwarding return ends the page trace itself before
		// leaving.
		LaunchManager.onTracePage(this, "page_onCreate", true);
		PageManger.onTracePageBegin(this, "onCreate", true);
		ImmersionBarUtil.INSTANCE.transparentStatusBar(this);
		// Orientation and soft-input mode are set before super.onCreate and before any layout is
		// inflated.
		if (!AppUtils.isPadApp()) {
			// 强制设置为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			// Tablet builds stop auto sizing for this activity and allow any orientation.
			AutoSizeConfig.getInstance().stop(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		createProgressDialog();
		Intent intent = AuthActivity.this.getIntent();
		if (intent != null) {
			isAccountLogin=intent.getBooleanExtra("is_account_login", false);
			authorizeResponse = DroiAuthorizeResponse.fromIntent(intent);
			if (authorizeResponse == null) {
				finish();
			}
			resultHandler = new AuthResultHandler(AuthActivity.this, authorizeResponse);

			IntentHelper.consumeIntent(intent);
			Intent authorizeIntent = (Intent) intent.getParcelableExtra("authorize_intent");
			// When the forwarded intent is allowed, it is started for request 1001 and the form is
			// never built, leaving the view fields and the receiver unset.
			if (authorizeIntent != null && prepareAuthorizeIntent(authorizeIntent)) {
				startActivityForResult(authorizeIntent, 1001);
				PageManger.onTracePageEnd(this, "onCreate", true);
				return;
			}
		}
		initViews();
		// Reset so the first-entry flags start fresh for this form.
		usernameEntered = false;
		passwordEntered = false;
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action closes the screen. The receiver is registered only here,
		// after initViews.
		intentFilter.addAction("com.droi.account.finish_activity");
		registerReceiver(finishReceiver, intentFilter);
		PageManger.onTracePageEnd(this, "onCreate", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissed here so the dialog window does not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (loginTask != null) {
			loginTask.cancel(true);
		}
		if (resultHandler != null) {
			resultHandler.release();
		}
		// The receiver is only registered once the form has been built.
		if (usernameEdit != null) {
			unregisterReceiver(finishReceiver);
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
		// The forwarding path returns from onCreate before the form views exist.
		if (usernameEdit == null) {
			LaunchManager.onTracePage(this, "page_onResume", false);
			PageManger.onTracePageEnd(this, "onResume", true);
			return;
		}
		String userName = usernameEdit.getText().toString();
		String passwd = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passwd)) {
			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
		}

		// Both keys of wechatKeys must be non-empty to show wechatLoginButton, while qqLoginButton
		// needs only qqKeys[0]. sinaLoginButton is not changed here.
		String[] wechatKeys = ThirdPartyAuth.getWechatKeys();
		String[] qqKeys = ThirdPartyAuth.getQqKeys();
		ThirdPartyAuth.loadSettings();
		if(TextUtils.isEmpty(wechatKeys[0])||TextUtils.isEmpty(wechatKeys[1])){
			wechatLoginButton.setVisibility(View.GONE);
		}else{
			wechatLoginButton.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(qqKeys[0])) {
			qqLoginButton.setVisibility(View.GONE);
		} else {
			qqLoginButton.setVisibility(View.VISIBLE);
		}
		LaunchManager.onTracePage(this, "page_onResume", false);
		PageManger.onTracePageEnd(this, "onResume", true);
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy only when usernameEdit is set, which
	 * matches the path that registered it.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.droi.account.finish_activity".equals(action)) {
				finish();
			}
		}
	};
}
