/*
 * Static helpers shared by the account screens. They provide regex checks for phone numbers,
 * e-mail addresses and passwords, and a password input filter that applies the same character
 * range as the password check. They also cover connectivity and keyboard handling, plus a
 * pass-through that stores a login reply through the account manager.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

import account.UserAccountManager;

/**
 * Checks and helpers of the account screens: phone, user name and password rules, network state,
 * and storing a login reply.
 */
public final class AuthUtils {
    public static final int USERNAME_TYPE_INVALID = 0;
    public static final int USERNAME_TYPE_PHONE = 1;
    public static final int USERNAME_TYPE_EMAIL = 2;

    /**
     * The password bounds feed both the PASSWORD pattern and the length filter, so changing them
     * changes both checks together.
     */
    static final int PASSWORD_MIN = 6;
    static final int PASSWORD_MAX = 16;

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more; 12345678901 fails on its second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Printable ASCII without the space. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{" + PASSWORD_MIN + "," + PASSWORD_MAX + "}$");

    private AuthUtils() {
    }

    /** Stores a successful login reply as the market account; other replies are ignored. */
    public static boolean saveLoginInfo(Context context, String loginJson) {
        return UserAccountManager.getInstance().saveLogin(context, loginJson);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** 1 for a mainland mobile number, 2 for an e-mail address, 0 for anything else. */
    public static int getUsernameType(String userName) {
        if (isPhoneNumber(userName)) {
            return USERNAME_TYPE_PHONE;
        }
        // The phone check runs first; a null name falls through to 0.
        if (userName != null && EMAIL.matcher(userName).matches()) {
            return USERNAME_TYPE_EMAIL;
        }
        return USERNAME_TYPE_INVALID;
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /** New accounts are registered and bound by mobile number. */
    public static boolean isValidUserName(String userName) {
        return isPhoneNumber(userName);
    }

    /** 6 to 16 printable characters, no spaces. */
    public static boolean isValidPassword(String password) {
        // Null is rejected before matching; lengths outside 6 to 16 fail the anchored pattern.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** Caps the length and drops characters a password may not hold as they are typed. */
    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[]{
                new InputFilter.LengthFilter(PASSWORD_MAX),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Stays null while every character is allowed, which tells the framework
                        // to keep the input unchanged.
                        StringBuilder kept = null;
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);
                            boolean allowed = c >= 0x21 && c <= 0x7e;
                            if (!allowed && kept == null) {
                                // On the first banned character, copy the allowed run before it;
                                // later allowed characters are appended and banned ones skipped.
                                // Typing "ab c" yields "abc".
                                kept = new StringBuilder(source.subSequence(start, i));
                            } else if (allowed && kept != null) {
                                kept.append(c);
                            }
                        }
                        return kept == null ? null : kept.toString();
                    }
                }
        };
    }
}
