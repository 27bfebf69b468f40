// Stand-in for the Droi account (sign-in) server, which can't be had here. It keeps accounts,
// SMS codes and tokens in memory for the life of the process and answers the account tasks
// (x2.LoginTask, x2.RegisterTask, task.*, usertask.*) with the JSON replies they parse.
// No SMS is sent: the code a request creates is kept and read back with lastCode(phone).
package com.droi.account;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class AccountServer {
    public static final int USER_NOT_EXIST = -10010;
    public static final int USER_EXIST = -10011;
    public static final int CODE_ERROR = -10041;
    public static final int PASSWORD_ERROR = -10052;
    public static final int RESET_CODE_ERROR = -10081;
    public static final int BAD_REQUEST = -1;

    private static final AccountServer INSTANCE = new AccountServer();

    private static final class Account {
        String phone;
        String openid;
        String passwordHash;
        String nickname;
        String avatar = "";
        String desc = "";
        int gender;
        String birthday = "";
    }

    private static final class CodeRequest {
        String phone;
        String type;
        String code;
        String openid;
    }

    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Account> accountsByOpenid = new HashMap<>();
    private final Map<String, CodeRequest> codeRequests = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Random random = new Random();

    public static AccountServer getInstance() {
        return INSTANCE;
    }

    private AccountServer() {
    }

    /** Forgets every account, code and session. */
    public synchronized void reset() {
        accountsByPhone.clear();
        accountsByOpenid.clear();
        codeRequests.clear();
        lastCodes.clear();
        sessions.clear();
    }

    /** The SMS code last sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * Answers one request: "sendcode", "register", "login", "resetpasswd", "bindmobile", "thirdlogin",
     * "userinfo", "edituser".
     */
    public synchronized String handle(String method, Map<String, String> params) {
        try {
            switch (method) {
                case "sendcode":
                    return sendCode(params);
                case "register":
                    return register(params);
                case "login":
                    return login(params);
                case "resetpasswd":
                    return resetPassword(params);
                case "bindmobile":
                    return bindMobile(params);
                case "thirdlogin":
                    return thirdLogin(params);
                case "userinfo":
                    return userInfo(params);
                case "edituser":
                    return editUser(params);
                default:
                    return error(BAD_REQUEST, "unknown method " + method);
            }
        } catch (JSONException e) {
            return error(BAD_REQUEST, e.toString());
        }
    }

    private String sendCode(Map<String, String> p) throws JSONException {
        String phone = p.get("username");
        String type = p.get("type");
        if (phone == null || phone.isEmpty() || type == null) {
            return error(BAD_REQUEST, "missing username or type");
        }
        Account account = accountsByPhone.get(phone);
        if ("userreg".equals(type) && account != null) {
            return error(USER_EXIST, "user exists");
        }
        if ("resetpasswd".equals(type) && account == null) {
            return error(USER_NOT_EXIST, "user not exist");
        }
        if ("bindmobile".equals(type) && account != null && !account.openid.equals(p.get("openid"))) {
            return error(USER_EXIST, "phone already bound");
        }
        CodeRequest request = new CodeRequest();
        request.phone = phone;
        request.type = type;
        request.openid = p.get("openid");
        request.code = String.format("%06d", random.nextInt(1000000));
        String token = newId("code");
        codeRequests.put(token, request);
        lastCodes.put(phone, request.code);
        JSONObject reply = ok();
        reply.put("token", token);
        reply.put("passwd_status", account == null ? 0 : 1);
        return reply.toString();
    }

    private CodeRequest takeCode(Map<String, String> p, String type) {
        CodeRequest request = codeRequests.get(p.get("token"));
        if (request == null || !request.type.equals(type) || !request.code.equals(p.get("code"))) {
            return null;
        }
        codeRequests.remove(p.get("token"));
        return request;
    }

    private String register(Map<String, String> p) throws JSONException {
        CodeRequest request = takeCode(p, "userreg");
        if (request == null) {
            return error(CODE_ERROR, "wrong code");
        }
        if (accountsByPhone.containsKey(request.phone)) {
            return error(USER_EXIST, "user exists");
        }
        Account account = newAccount(request.phone, null, p.get("passwd"));
        return session(account);
    }

    private String login(Map<String, String> p) throws JSONException {
        Account account = accountsByPhone.get(p.get("username"));
        if (account == null) {
            return error(USER_NOT_EXIST, "user not exist");
        }
        if (account.passwordHash == null || !account.passwordHash.equals(hash(p.get("passwd")))) {
            return error(PASSWORD_ERROR, "wrong password");
        }
        return session(account);
    }

    private String resetPassword(Map<String, String> p) throws JSONException {
        CodeRequest request = takeCode(p, "resetpasswd");
        if (request == null) {
            return error(RESET_CODE_ERROR, "wrong code");
        }
        Account account = accountsByPhone.get(request.phone);
        if (account == null) {
            return error(USER_NOT_EXIST, "user not exist");
        }
        account.passwordHash = hash(p.get("passwd"));
        return ok().toString();
    }

    private String bindMobile(Map<String, String> p) throws JSONException {
        CodeRequest request = takeCode(p, "bindmobile");
        if (request == null) {
            return error(CODE_ERROR, "wrong code");
        }
        Account account = accountsByPhone.get(request.phone);
        if (account == null) {
            account = newAccount(request.phone, request.openid, p.get("passwd"));
        }
        return session(account);
    }

    /** A third-party sign-in by openid: the account bound to it, else "user not exist" until a phone is bound. */
    private String thirdLogin(Map<String, String> p) throws JSONException {
        Account account = accountsByOpenid.get(p.get("openid"));
        if (account == null) {
            return error(USER_NOT_EXIST, "openid not bound");
        }
        return session(account);
    }

    private String userInfo(Map<String, String> p) throws JSONException {
        Account account = sessions.get(p.get("token"));
        if (account == null || !account.openid.equals(p.get("openid"))) {
            return error(BAD_REQUEST, "token expired");
        }
        JSONObject reply = ok();
        reply.put("is_frozen", 0);
        reply.put("tip_avatar", 0);
        reply.put("tip_selfedit", 0);
        reply.put("tip_brief", 0);
        reply.put("userinfo", userJson(account));
        return reply.toString();
    }

    private String editUser(Map<String, String> p) throws JSONException {
        Account account = sessions.get(p.get("token"));
        if (account == null || !account.openid.equals(p.get("openid"))) {
            return error(BAD_REQUEST, "token expired");
        }
        String value = p.get("value") == null ? "" : p.get("value");
        String field = String.valueOf(p.get("field"));
        switch (field) {
            case "avatar":
                account.avatar = value;
                break;
            case "nickname":
                if (value.trim().isEmpty()) {
                    return error(BAD_REQUEST, "empty nickname");
                }
                account.nickname = value.trim();
                break;
            case "desc":
                account.desc = value;
                break;
            case "gender":
                try {
                    account.gender = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return error(BAD_REQUEST, "bad gender");
                }
                break;
            case "birthday":
                if (!value.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return error(BAD_REQUEST, "bad birthday");
                }
                account.birthday = value;
                break;
            default:
                return error(BAD_REQUEST, "unknown field " + field);
        }
        JSONObject reply = ok();
        reply.put("userinfo", userJson(account));
        return reply.toString();
    }

    private Account newAccount(String phone, String openid, String password) {
        Account account = new Account();
        account.phone = phone;
        account.openid = openid == null || openid.isEmpty() ? newId("oid") : openid;
        account.passwordHash = password == null || password.isEmpty() ? null : hash(password);
        account.nickname = "user" + phone.substring(Math.max(0, phone.length() - 4));
        accountsByPhone.put(phone, account);
        accountsByOpenid.put(account.openid, account);
        return account;
    }

    private String session(Account account) throws JSONException {
        String token = newId("tk");
        sessions.put(token, account);
        JSONObject reply = ok();
        reply.put("openid", account.openid);
        reply.put("token", token);
        reply.put("expire", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
        reply.put("userinfo", userJson(account));
        return reply.toString();
    }

    private JSONObject userJson(Account account) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("username", account.phone);
        user.put("nickname", account.nickname);
        user.put("avatar", account.avatar);
        user.put("gender", account.gender);
        user.put("desc", account.desc);
        user.put("birthday", account.birthday);
        return user;
    }

    private String newId(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static JSONObject ok() throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("result", 0);
        return reply;
    }

    private static String error(int code, String desc) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("result", code);
            reply.put("desc", desc);
            return reply.toString();
        } catch (JSONException e) {
            return "{\"result\":" + code + "}";
        }
    }

    private static String hash(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return password;
        }
    }
}
