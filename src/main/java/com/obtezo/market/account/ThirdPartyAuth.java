/*
 * Request identity comes from AccountConfig: getSign hashes the app key and device id.
 * loadSettings fills the provider key arrays from system properties, and the getters hand out
 * those same arrays. startAuth finds the provider's package, launches its app for a result under
 * REQUEST_THIRD_PARTY, and wraps the signIn callback in the returned PendingAuth. The activity
 * must pass its onActivityResult through handleActivityResult with that PendingAuth for the reply
 * to reach signIn, which then runs the market login task.
 */
package com.obtezo.market.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtezo.appstore.R;
import com.obtezo.market.account.util.DroiError;

import org.json.JSONObject;

import java.security.MessageDigest;

import task.ThirdPartyLoginTask;
import y2.PendingAuth;
import z2.ResultCallback;

/**
 * The WeChat, QQ and Weibo buttons of AuthActivity. Each provider signs in through its own app;
 * without that app (or without the provider keys) there is no third-party login and the user is
 * told so. With the app present its login screen is opened for a result, and the reply comes back
 * through the returned PendingAuth: the provider's openid signs in at the account server, and an
 * openid with no bound phone opens BindPhoneActivity first (request 10003, answered in AuthActivity).
 */
public final class ThirdPartyAuth {
    static final int REQUEST_THIRD_PARTY = 10004;
    static final int REQUEST_BIND_PHONE = 10003;

    /**
     * Two slots each, app id then secret. The getters return these same arrays, so values written
     * later by loadSettings show through arrays fetched earlier.
     */
    private static final String[] wechatKeys = new String[2];
    private static final String[] qqKeys = new String[2];

    private ThirdPartyAuth() {
    }

    public static String getAppKey() {
        return AccountConfig.getAppKey();
    }

    public static String getDeviceId() {
        return AccountConfig.getDeviceId();
    }

    /** A request signature: the hex MD5 of app key and device id. */
    public static String getSign() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((getAppKey() + getDeviceId()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints every byte, negative ones included, as two lowercase hex digits, so
                // the 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Provider keys (app id, secret). None are configured, so WeChat and QQ stay hidden. */
    public static String[] getWechatKeys() {
        return wechatKeys;
    }

    public static String[] getQqKeys() {
        return qqKeys;
    }

    public static void loadSettings() {
        // System.getProperty gives null for a property that is not set, and that null stays in the
        // slot.
        wechatKeys[0] = System.getProperty("market.account.wechat.appid");
        wechatKeys[1] = System.getProperty("market.account.wechat.secret");
        qqKeys[0] = System.getProperty("market.account.qq.appid");
    }

    static String providerPackage(String provider) {
        // An unknown provider name gives null, which startAuth treats like a missing app: a toast
        // and no PendingAuth.
        switch (provider) {
            case "wechat":
                return "com.tencent.mm";
            case "qq":
                return "com.tencent.mobileqq";
            case "sina":
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    /** Returns null and shows a toast when the provider's app is not installed. */
    public static PendingAuth startAuth(Activity activity, String provider, ResultCallback<String> callback,
                                        boolean isAccountLogin) {
        String pkg = providerPackage(provider);
        Intent launch = null;
        if (pkg != null) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves launch null. An installed app with no launcher entry also yields null
                // from getLaunchIntentForPackage.
                activity.getPackageManager().getPackageInfo(pkg, 0);
                launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (launch == null) {
            Toast.makeText(activity, R.string.droi_account_sdk_third_party_not_installed, Toast.LENGTH_SHORT).show();
            return null;
        }
        launch.putExtra("is_account_login", isAccountLogin);
        // The PendingAuth is built before the launch. It holds the request code and the signIn
        // callback that will handle the provider's reply.
        PendingAuth pendingAuth = new PendingAuth(provider, REQUEST_THIRD_PARTY, signIn(activity, provider, callback));
        activity.startActivityForResult(launch, REQUEST_THIRD_PARTY);
        return pendingAuth;
    }

    /** The provider's reply ("openid") as a market login; the login reply, or its error, goes to callback. */
    private static ResultCallback<String> signIn(final Activity activity, final String provider,
                                                 final ResultCallback<String> callback) {
        return (reply, error) -> {
            // An unparsable reply becomes an empty object, so openid is empty. A reply of
            // {"openid":"abc"} with an ok error signs in; "{}" with an ok error turns into a
            // DroiError(-1) that names the provider.
            final String openid = json(reply).optString("openid");
            if (error.isOk() && TextUtils.isEmpty(openid)) {
                error = new DroiError(-1, provider + " reply without openid");
            }
            if (!error.isOk()) {
                callback.result(null, error);
                return;
            }
            new ThirdPartyLoginTask(openid, provider, new AsyncTaskCallback() {
                @Override
                public void onTaskPreExecute() {
                }

                @Override
                public void onTaskRunning() {
                }

                @Override
                public void onTaskPostExecute(String result) {
                    // A result of -10010 never reaches callback. Instead BindPhoneActivity starts
                    // with the openid under REQUEST_BIND_PHONE, and its answer arrives in the
                    // activity's onActivityResult. Any other result text goes to callback
                    // unchanged, together with a new DroiError.
                    if (json(result).optInt("result") == -10010) {
                        activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class)
                                .putExtra("openid", openid), REQUEST_BIND_PHONE);
                    } else {
                        callback.result(result, new DroiError());
                    }
                }

                @Override
                public void onTaskCanceled() {
                }
            }).execute();
        };
    }

    /** The reply's JSON, or an empty object when it is none. */
    private static JSONObject json(String reply) {
        try {
            return new JSONObject(reply);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void handleActivityResult(Activity activity, PendingAuth pendingAuth, int requestCode,
                                            int resultCode, Intent data) {
        // With no PendingAuth (the app was missing), the result is dropped. Otherwise the request
        // code, result code and data go to it unchanged.
        if (pendingAuth != null) {
            pendingAuth.onActivityResult(requestCode, resultCode, data);
        }
    }
}
