/*
 * Caches device identifiers and terminal properties in static fields and assembles them into a
 * TerminalInfo for network requests. The cache is backed by a private "terminal" SharedPreferences
 * file and by PreferenceManager, which holds the guid. init or initBasicMode must run first to set
 * the context and editor; until then the getters that persist values skip writing, because every
 * write checks prefsEditor for null. Full-mode init moves plain stored oaid, mac and androidid
 * values into encrypted keys, and initOaid creates an OAIDHelper whose callback stores fresh
 * OAIDs. getOaid and checkCert hand network work to CoroutinesUtil, and clear resets the shared
 * state.
 */
package com.obtezo.market.utils.terminal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.market.net.Header;
import com.market.net.data.TerminalInfo;
import com.tiannt.commonlib.util.FreemeAEStUtil;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.Base64Utils;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.NetworkUtils;
import com.obtezo.market.utils.manage.PermissionHelper;
import com.obtezo.market.utils.ChipIdEncoder;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.FileIoUtils;
import com.obtezo.market.utils.StringHelper;

import crypto.CryptoUtil;
import displaymode.DisplayModeManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Every member is static, so the whole process shares one cache; only initBasicMode, init and
 * getOaid are synchronized.
 */
public class DeviceInfoCache {
    private static final String logTag = "c";
    /**
     * context, prefs and prefsEditor are set by the init methods and nulled by clear, so any
     * persisting write after clear is silently skipped until init runs again.
     */
    private static Context context = null;
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor prefsEditor = null;

    /**
     * One TerminalInfo instance is reused by getTerminalInfo; callers share it and see it mutated
     * on later calls.
     */
    private static TerminalInfo terminalInfo = null;
    private static OAIDHelper oaidHelper = null;

    /**
     * encryptedImei is null when not yet read or when phone-state permission is missing, and is ""
     * when a read returned nothing.
     */
    private static String encryptedImei = null;
    private static String encryptedImsi = null;

    private static String mac = null;
    private static String androidId = null;
    private static String encryptedDeviceId = null;
    private static String chipId = null;
    private static String customerBr = null;
    private static String channelNo = null;
    private static String customerNo = null;
    private static String freeMeVer = null;
    private static String cpuDigit = null;
    private static String oaid = null;
    /**
     * Set by getOaid when it schedules a fetch and cleared by onOaidResult, so at most one OAID
     * request is pending at a time.
     */
    private static boolean oaidFetching = false;

    /**
     * Takes the supported flag from the OAIDHelper callback; once false, getOaid schedules no more
     * fetches until clear resets it to true.
     */
    private static boolean msaSupported = true;

    /**
     * URL of the last certificate written to disk; checkCert compares it with
     * Constants.OAID_CERT_PEM_URL and stops fetching once they match. It is persisted
     * Base64-encoded under "certurl".
     */
    private static String certUrl = null;

    /**
     * Timestamp from SystemClock.elapsedRealtime() in milliseconds, with -1 meaning no check yet;
     * it drives the two-minute throttle in checkCert.
     */
    private static long lastCertCheckTime = -1L;

    private static String guid = null;
    private static String userAgent = null;

    //上次获取oaid的时间
    private static long lastOaidTime = -1;

    private static String freemeAvcAllow = null;

    /**
     * Basic mode loads only the guid; the other identifiers stay unread until init is called.
     */
    public synchronized static void initBasicMode() {
        context = MarketApplication.getRootContext();
        loadBasicModeCache();
    }

    private static void loadBasicModeCache() {
        prefs = context.getSharedPreferences("terminal", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A guid already in memory, for example from setGuid, is copied to PreferenceManager only
        // when that store has none.
        if (!TextUtils.isEmpty(guid)) {
            String gTempId = PreferenceManager.getInstance().getString("guid");
            if (TextUtils.isEmpty(gTempId)) {
                PreferenceManager.getInstance().putString("guid", guid);
            }
        } else {
            // The old value is read before its key is removed so it can move to PreferenceManager:
            // if "terminal" holds guid "abc", the key is removed, guid becomes "abc" and
            // PreferenceManager stores it.
            String tempId = prefs.getString("guid", null);
            if (prefs.contains("guid")) {
                prefsEditor.remove("guid");
                prefsEditor.apply();
            }
            if (!TextUtils.isEmpty(tempId)) {
                guid = tempId;
                PreferenceManager.getInstance().putString("guid", guid);
            } else {
                guid = PreferenceManager.getInstance().getString("guid");
            }
        }

        MarketLog.errorWithTag(logTag, "\n=== init basic mode device info cache start ===");
        MarketLog.errorWithTag(logTag, "=== init basic mode device info cache end ===\n");
    }

    /**
     * initFullCache runs first so prefsEditor exists by the time the OAIDHelper callback tries to
     * persist a result.
     */
    public synchronized static void init() {
        context = MarketApplication.getRootContext();
        initFullCache();
        initOaid();
    }

    private static void initFullCache() {
        prefs = context.getSharedPreferences("terminal", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String encoderCertUrl = prefs.getString("certurl", null);
        if (!StringHelper.isBlank(encoderCertUrl)) {
            certUrl = Base64Utils.decodeBase64(encoderCertUrl);
        }

        // IMEI and device id are stored raw on disk and only their encrypted form is kept in
        // memory; encryptImei filters and uppercases them first.
        String srcIMEI = prefs.getString("imei", null);
        encryptedImei = encryptImei(srcIMEI);

        String srcDeviceId = prefs.getString("deviceid", null);
        encryptedDeviceId = encryptImei(srcDeviceId);

        // The already encoded chip id is preferred; only when it is blank is the raw "chipid"
        // value encoded again.
        String cipherChipId = prefs.getString("enchipid", null);
        if (!StringHelper.isBlank(cipherChipId)) {
            chipId = cipherChipId;
        } else {
            String srcChipId = prefs.getString("chipid", null);
            chipId = encryptChipId(srcChipId);
        }

        // The old plain value is read before its key is removed, as for mac and androidid below.
        String oldVersionOaid = prefs.getString("oaid", null);
        if (prefs.contains("oaid")) {
            prefsEditor.remove("oaid");
            prefsEditor.apply();
        }

        String cipherOaid = prefs.getString("new_379_oaid", null);

        //兼容老版本,但是存入加密版本的.
        if (prefs.contains("oaid")) {
            prefsEditor.remove("oaid");
            prefsEditor.apply();
        }
        // A plain value left by an older store wins and is re-encrypted into the new key. The put
        // is only staged on the shared editor and is persisted by the next apply() on it.
        if (!TextUtils.isEmpty(oldVersionOaid)) {
            oaid = oldVersionOaid;
            String encryptOaid379Str = FreemeAEStUtil.INSTANCE.encrypt(oaid);
            prefsEditor.putString("new_379_oaid", encryptOaid379Str);
        } else {
            // 先读取新的加密后的字符串
            oaid = FreemeAEStUtil.INSTANCE.decrypt(cipherOaid);
        }

        // Constants.OAID is global; when the app-variant check in AppUtils passes and the device
        // reports an OAID, that value is used instead of the cached one.
        String deviceOaid = DeviceUtils.getOaid();
        if (AppUtils.isCoolpadApp() && !TextUtils.isEmpty(deviceOaid)) {
            Constants.OAID = deviceOaid;
        } else {
            Constants.OAID = oaid;
        }


        // Same migration as for the OAID: a plain "mac" value is moved into the encrypted key,
        // otherwise the encrypted one is decrypted.
        String cipherMac = prefs.getString("new_379_mac", null);
        //兼容老版本,但是存入加密版本的.
        String oldVersionMac = prefs.getString("mac", null);
        if (prefs.contains("mac")) {
            prefsEditor.remove("mac");
            prefsEditor.apply();
        }
        if (!TextUtils.isEmpty(oldVersionMac)) {
            mac = oldVersionMac;
            String encryptMac = FreemeAEStUtil.INSTANCE.encrypt(mac);
            prefsEditor.putString("new_379_mac", encryptMac);
        } else {
            mac = FreemeAEStUtil.INSTANCE.decrypt(cipherMac);
        }

        // Same migration for the Android id, between "androidid" and "new_379_androidid".
        String cipherAndroidId = prefs.getString("new_379_androidid", null);
        //兼容老版本,但是存入加密版本的.
        String oldVersionAndroidid = prefs.getString("androidid", null);
        if (prefs.contains("androidid")) {
            prefsEditor.remove("androidid");
            prefsEditor.apply();
        }

        if (!TextUtils.isEmpty(oldVersionAndroidid)) {
            androidId = oldVersionAndroidid;
            String encryptAndroid = FreemeAEStUtil.INSTANCE.encrypt(androidId);
            prefsEditor.putString("new_379_androidid", encryptAndroid);
        } else {
            androidId = FreemeAEStUtil.INSTANCE.decrypt(cipherAndroidId);
        }

        // Identical guid handling to loadBasicModeCache, so either init path leaves the guid in
        // PreferenceManager.
        if (!TextUtils.isEmpty(guid)) {
            String gTempId = PreferenceManager.getInstance().getString("guid");
            if (TextUtils.isEmpty(gTempId)) {
                PreferenceManager.getInstance().putString("guid", guid);
            }
        } else {
            String tempId = prefs.getString("guid", null);
            if (prefs.contains("guid")) {
                prefsEditor.remove("guid");
                prefsEditor.apply();
            }
            if (!TextUtils.isEmpty(tempId)) {
                guid = tempId;
                PreferenceManager.getInstance().putString("guid", guid);
            } else {
                guid = PreferenceManager.getInstance().getString("guid");
            }
        }

        MarketLog.errorWithTag(logTag, "\n=== init full mode device info cache start ===");
        MarketLog.errorWithTag(logTag, "=== init full mode device info cache end ===\n");
    }

    /**
     * When the device already supplies an OAID, getOaid returns it directly, so no helper is
     * needed. Otherwise the helper is created once and its callback forwards each result to
     * onOaidResult.
     */
    public static void initOaid() {
        // 设备已提供OAID时不需要OAIDHelper
        if (AppUtils.isCoolpadApp() && !TextUtils.isEmpty(DeviceUtils.getOaid())) {
            return;
        }
        if (oaidHelper == null)
            oaidHelper = new OAIDHelper((supported, oaidStr) -> onOaidResult(supported, oaidStr));
    }

    /**
     * Runs on an IO coroutine launched by checkCert and returns null as the Kotlin Unit for that
     * lambda. It downloads the PEM and writes it to the cert directory. If a cert URL was stored
     * before, which means the certificate is being replaced, it forces a new OAID fetch, which
     * later reads the newly written file through loadCertPem. certUrl is recorded only when the
     * write succeeded, so a failed write makes checkCert try again.
     */
    private static Unit fetchCert() {
        String cert = fetchUrlContent(Constants.OAID_CERT_PEM_URL);
        if (!StringHelper.isBlank(cert)) {
            MarketLog.warnWithTag(logTag, "Fetch cert success!");
            // Write to disk.
            boolean writeOk = FileIoUtils.writeFileText(Constants.OAID_PEM_ROOT_DIR, "com.obtezo.appstore.cert.pem", cert);
            if (prefs != null) {
                String encoderCertUrl = prefs.getString("certurl", null);
                if (!StringHelper.isBlank(encoderCertUrl)) {
                    //重新获取一次Oaid
                    getOaid(true);
                }
            }

            if (writeOk) {
                certUrl = Constants.OAID_CERT_PEM_URL;
                if (prefsEditor != null) {
                    prefsEditor.putString("certurl", Base64Utils.encodeBase64(certUrl));
                    prefsEditor.apply();
                }
            }
        } else {
            MarketLog.warnWithTag(logTag, "Fetch cert failed!!!");
        }
        // Stamped on success and failure alike, so the two-minute window in checkCert counts from
        // the end of this attempt.
        lastCertCheckTime = SystemClock.elapsedRealtime();
        return null;
    }

    /**
     * A null helper, as after clear, makes this a no-op. forceUpdate is passed through to
     * getDeviceIds.
     */
    private static Unit fetchOaidDeviceIds(boolean forceUpdate) {
        if (oaidHelper == null) return null;
        String thePemStr = loadCertPem();
        MarketLog.errorWithTag(logTag, "getOAID getDeviceIds");
        oaidHelper.getDeviceIds(thePemStr, forceUpdate);
        return null;
    }

    /**
     * An empty result keeps the previous oaid but still clears oaidFetching, so a later getOaid
     * call can retry. A non-empty one updates memory, Constants.OAID and the encrypted preference.
     */
    private static void onOaidResult(boolean supported, String oaidStr) {
        msaSupported = supported;

        if (!TextUtils.isEmpty(oaidStr)) {
            oaid = oaidStr;
            Constants.OAID = oaidStr;
            String encryptOaid379Str = FreemeAEStUtil.INSTANCE.encrypt(oaidStr);
            if (prefsEditor != null) {
                prefsEditor.putString("new_379_oaid", encryptOaid379Str);
                prefsEditor.apply();
            }
        }
        oaidFetching = false;
    }

    /**
     * The downloaded certificate is preferred; a blank file falls back to the bundled asset of the
     * same name.
     */
    private static String loadCertPem() {
        String thePemStr = FileIoUtils.readFileText(Constants.OAID_PEM_ROOT_DIR, "com.obtezo.appstore.cert.pem");
        if (StringHelper.isBlank(thePemStr)) {
            thePemStr = FileIoUtils.readAssetText("com.obtezo.appstore.cert.pem");
            MarketLog.infoWithTag(logTag, "cert.assets");
        } else {
            MarketLog.infoWithTag(logTag, "cert.cached");
        }
        return thePemStr;
    }

    /**
     * The call is synchronous through OkHttp's execute(), so it must run off the Android main
     * thread. Each call builds a client with 10-second connect and read timeouts. It returns ""
     * for a non-2xx response, a null body or any exception, and callers test the result with
     * isBlank.
     */
    public static String fetchUrlContent(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    return body.string();
                } else {
                    MarketLog.warnWithTag(logTag, "Fetch cert failed: body is null");
                }
            } else {
                MarketLog.warnWithTag(logTag, "Fetch cert failed: " + response.code());
            }
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            MarketLog.warnWithTag(logTag, "Fetch cert failed: " + sw.toString() + "");
        }
        return "";
    }

    /**
     * commit() wipes the whole "terminal" file synchronously before the in-memory fields are
     * reset. lastOaidTime, userAgent and freemeAvcAllow are not touched here. The guid survives
     * unless resetGuid is true, in which case it is also removed from PreferenceManager.
     */
    public static void clear(boolean resetGuid) {
        if (prefsEditor != null) {
            prefsEditor.clear();
            prefsEditor.commit();
        }

        context = null;
        prefs = null;
        prefsEditor = null;

        terminalInfo = null;
        oaidHelper = null;

        encryptedImei = null;
        encryptedImsi = null;

        mac = null;
        androidId = null;
        encryptedDeviceId = null;
        chipId = null;
        customerBr = null;
        channelNo = null;
        customerNo = null;

        freeMeVer = null;
        cpuDigit = null;
        oaid = null;
        oaidFetching = false;
        msaSupported = true;

        certUrl = null;
        lastCertCheckTime = -1;

        if (resetGuid) {
            guid = null;
            PreferenceManager.getInstance().remove("guid");
        }
    }

    /** Withdrawn privacy consent: the device identifiers gathered so far are forgotten. */
    public static void setPrivacyWithdrawn(boolean withdrawn) {
        if (withdrawn) {
            clear(true);
        }
    }

    /**
     * Empty ids are ignored; a non-empty one is mirrored to PreferenceManager so the init paths
     * restore it later.
     */
    public static void setGuid(String id) {
        if (!TextUtils.isEmpty(id)) {
            guid = id;
            PreferenceManager.getInstance().putString("guid", id);
        }
    }

    /**
     * Precedence is teenager phone, then a genuine OS teenager mode, then the market's own switch;
     * the first condition that holds picks the value.
     */
    private static void applyTeenagerSwitch(TerminalInfo t) {
        if (AppUtils.isTeenagerPhone()) {
            t.setIsTeenagers(Constants.teenagerPhoneSwitch);
        } else if (Constants.isOSTeenagerGenuine) {
            t.setIsTeenagers(Constants.osTeenagerSwitch);
        } else {
            t.setIsTeenagers(Constants.marketTeenagerSwitch);
        }
    }

    /**
     * Each call draws a fresh random UUID and splits it into two 64-bit transaction ids, so two
     * headers differ even for the same messageCode. The other fields are fixed, and the result is
     * the Header's toString form.
     */
    public static String buildMessageHeader(int messageCode) {
        UUID uuid = UUID.randomUUID();
        Header msgHeader = new Header();
        msgHeader.setBasicVer((byte) 1);
        msgHeader.setLength(84);
        msgHeader.setType((byte) 1);
        msgHeader.setReserved((short) 0);
        msgHeader.setFirstTransaction(uuid.getMostSignificantBits());
        msgHeader.setSecondTransaction(uuid.getLeastSignificantBits());
        msgHeader.setMessageCode(messageCode);
        return msgHeader.toString();
    }

    /**
     * Runs only when a cert URL is configured and differs from the one last written. The first
     * call stamps the time and proceeds. A later call within 120000 ms of the stamp is dropped:
     * with a stamp at 100000, a call at 190000 (diff 90000) is ignored and one at 230000 proceeds.
     */
    public static void checkCert() {
        if (!StringHelper.isBlank(Constants.OAID_CERT_PEM_URL) && !TextUtils.equals(Constants.OAID_CERT_PEM_URL, certUrl)) {
            MarketLog.infoWithTag(logTag, "Try to check cert!");
            if (!NetworkUtils.isNetworkAvailable(context)) {
                MarketLog.warnWithTag(logTag, "Check cert failed: network invalid!");
                return;
            }

            if (lastCertCheckTime < 0) {
                lastCertCheckTime = SystemClock.elapsedRealtime();
            } else {
                if (Math.abs(SystemClock.elapsedRealtime() - lastCertCheckTime) < 2 * 60 * 1000) {
                    MarketLog.warnWithTag(logTag, "Check cert too frequent, ignore!");
                    return;
                }
            }
            CoroutinesUtil.launchIO(null, () -> fetchCert());
        } else {
            MarketLog.infoWithTag(logTag, "checkCert.ignore");
        }
    }

    /**
     * Removes every character except letters, digits, underscore, dot and hyphen, then uppercases.
     * For example " ab:12 " becomes "AB12" before encoding. Input that is left empty yields null.
     */
    private static String encryptChipId(String src) {
        if (src == null) return null;
        src = src.replaceAll("[^A-Za-z0-9_\\.-]", "");
        if (src == null || TextUtils.isEmpty(src.trim())) return null;
        return ChipIdEncoder.encode(src.toUpperCase());
    }

    /**
     * Same filtering as encryptChipId but encrypted with CryptoUtil; it is also used for the
     * device id.
     */
    private static String encryptImei(String src) {
        if (src == null) return null;
        src = src.replaceAll("[^A-Za-z0-9_\\.-]", "");
        if (src == null || TextUtils.isEmpty(src.trim())) return null;
        return CryptoUtil.encrypt(src.toUpperCase());
    }

    /**
     * Same filter and cipher as encryptImei.
     */
    private static String encryptImsi(String src) {
        if (src == null) return null;
        src = src.replaceAll("[^A-Za-z0-9_\\.-]", "");
        if (src == null || TextUtils.isEmpty(src.trim())) return null;
        return CryptoUtil.encrypt(src.toUpperCase());
    }

    /**
     * The context parameter shadows the static field. In basic mode the object is built once with
     * baseMode 1, and later calls only refresh the teenager flag. In full mode it is rebuilt
     * whenever the cached one lacks a deviceId, IMEI or OAID, so a basic-mode object is replaced
     * on switching to full mode. Otherwise only the fields that can change between calls are
     * refreshed. A full-mode object stays cached after switching back to basic mode.
     */
    public static TerminalInfo getTerminalInfo(Context context) {
        SelectModeConfig curSelectMode = DisplayModeManager.getSelectMode();

        if (curSelectMode == SelectModeConfig.BASIC_MODE) {
            if (terminalInfo == null) {
                terminalInfo = createTerminalInfo(context, curSelectMode);
            } else {
                applyTeenagerSwitch(terminalInfo);
            }
        } else {
            //full_mode下如果imei,deviceId,oaid均存在,则认为可以使用缓存,此时判断ipAdress的改变情况来获取imei
            if (terminalInfo == null
                    || TextUtils.isEmpty(terminalInfo.getDeviceId())
                    || TextUtils.isEmpty(terminalInfo.getImei())
                    || TextUtils.isEmpty(terminalInfo.getOaid())
            ) {
                terminalInfo = createTerminalInfo(context, curSelectMode);
            } else {
                terminalInfo.setNetworkType(NetworkUtils.getNetworkType(context));
                terminalInfo.setImei(getImei());
                terminalInfo.setImsi(getImsi());
                terminalInfo.setOaid(getOaid(false));
                terminalInfo.setUmOaid(Constants.UMOAID);
                terminalInfo.setGuid(guid);
                applyTeenagerSwitch(terminalInfo);
                terminalInfo.setRecommendSwitch(DisplayModeManager.recommendEnabled ? 1 : 0);
                //这个字段，可能会根据充电状态的改变而改变。
                terminalInfo.setPowerState(DeviceUtils.isCharging() ? 1 : 0);
                //这个字段，可能会根据sim卡的状态改变而改变。
                terminalInfo.setSimOperatorName(DeviceUtils.getSimOperatorName());
                terminalInfo.setIsVip(Constants.isAssociateVip ? 1 : 0);
            }

        }

        try {
            Gson gson = new Gson();
            gson.toJson(terminalInfo);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
        return terminalInfo;
    }

    /**
     * A lazily read value is persisted encrypted when the editor exists. An empty device value
     * leaves the field empty, so the next call reads again.
     */
    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            String androidIdTmp = DeviceUtils.getAndroidId();
            if (!TextUtils.isEmpty(androidIdTmp)) {
                androidId = androidIdTmp;
                String androidIdEncrypt = FreemeAEStUtil.INSTANCE.encrypt(androidId);
                if (prefsEditor != null) {
                    prefsEditor.putString("new_379_androidid", androidIdEncrypt);
                    prefsEditor.apply();
                }
            }
        }

        return androidId;
    }

    public static String getCpuDigit() {
        if (TextUtils.isEmpty(cpuDigit)) {
            cpuDigit = DeviceUtils.getCpuAbi();
        }

        return cpuDigit;
    }

    /**
     * The raw and encoded values are both persisted. The "g_" + guid form, for example "g_123" for
     * guid "123", is used only when a raw chip id was read but no editor exists yet and the
     * pad-app check passes.
     */
    public static String getChipId() {
        if (TextUtils.isEmpty(chipId)) {
            String srcChipId = DeviceUtils.getChipId();
            if (!TextUtils.isEmpty(srcChipId)) {
                chipId = encryptChipId(srcChipId);
                if (prefsEditor != null) {
                    prefsEditor.putString("chipid", srcChipId);
                    prefsEditor.putString("enchipid", chipId);
                    prefsEditor.apply();
                } else if (AppUtils.isPadApp() && !TextUtils.isEmpty(guid)) {
                    //使用guid作为chipid
                    chipId = "g_" + guid;
                }
            }
        }
        return chipId;
    }

    /**
     * The raw id is persisted and the encrypted form is kept, so initFullCache can rebuild the
     * same encrypted value on the next start.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(encryptedDeviceId)) {
            String srcDeviceId = DeviceUtils.getDeviceId();
            if (!TextUtils.isEmpty(srcDeviceId)) {
                encryptedDeviceId = encryptImei(srcDeviceId);
                if (prefsEditor != null) {
                    prefsEditor.putString("deviceid", srcDeviceId);
                    prefsEditor.apply();
                }
            }
        }
        return encryptedDeviceId;
    }

    /**
     * The IMEI is re-read whenever the local IP differs from the one recorded in
     * Constants.ipAddress_imei, and the new IP is recorded. Either phone-state permission allows
     * the read; without one the field is null. An empty read stores "", which is not null, so
     * while the IP stays the same the value is returned without another read.
     */
    public static String getImei() {
        boolean newFlag = true;
        if (AppUtils.getLocalIpAddress().equals(Constants.ipAddress_imei)) {
            newFlag = false;
        } else {
            Constants.ipAddress_imei = AppUtils.getLocalIpAddress();
        }

        if (encryptedImei == null || newFlag) {
            if (PermissionHelper.INSTANCE.checkPermissions("android.permission.READ_PHONE_STATE")
                    || PermissionHelper.INSTANCE.checkPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                String srcIMEI = DeviceUtils.getImei();
                if (TextUtils.isEmpty(srcIMEI)) encryptedImei = "";
                else encryptedImei = encryptImei(srcIMEI);
            } else {
                encryptedImei = null;
            }
        }

        return encryptedImei;
    }

    /**
     * Unlike getImei there is no permission check, and an empty cached value forces a read on
     * every call. A failed read keeps the previous encrypted value.
     */
    public static String getImsi() {
        boolean newFlag = true;
        if (AppUtils.getLocalIpAddress().equals(Constants.ipAddress_imsi)) {
            newFlag = false;
        } else {
            Constants.ipAddress_imsi = AppUtils.getLocalIpAddress();
        }

        if (TextUtils.isEmpty(encryptedImsi) || newFlag) {
            String srcIMSI = DeviceUtils.getImsi();
            if (!TextUtils.isEmpty(srcIMSI)) {
                encryptedImsi = encryptImsi(srcIMSI);
            }
        }
        return encryptedImsi;
    }

    /**
     * The result is assigned even when empty, so an empty result is fetched again on the next
     * call; getCpuDigit and getFreeMeVer behave the same way.
     */
    public static String getFreemeAvcAllow() {
        if (TextUtils.isEmpty(freemeAvcAllow)) {
            freemeAvcAllow = DeviceUtils.getAvcAllowSupport();
        }

        return freemeAvcAllow;
    }

    /**
     * Only non-empty values are kept, so a failed read is retried on the next call; getCustomerNo
     * and getCustomerBr follow the same pattern.
     */
    public static String getChannelNo() {
        if (TextUtils.isEmpty(channelNo)) {
            String channelNoTmp = DeviceUtils.getChannelNo();
            if (!TextUtils.isEmpty(channelNoTmp)) {
                channelNo = channelNoTmp;
            }
        }
        return channelNo;
    }

    public static String getCustomerNo() {
        if (TextUtils.isEmpty(customerNo)) {
            String customerNoTmp = DeviceUtils.getCustomerNo();
            if (!TextUtils.isEmpty(customerNoTmp)) {
                customerNo = customerNoTmp;
            }
        }
        return customerNo;
    }

    public static String getFreeMeVer() {
        if (TextUtils.isEmpty(freeMeVer)) {
            freeMeVer = DeviceUtils.getFreemeOsVersion();
        }
        return freeMeVer;
    }

    public static String getCustomerBr() {
        if (TextUtils.isEmpty(customerBr)) {
            String customerBrTmp = DeviceUtils.getCustomerBrand();
            if (!TextUtils.isEmpty(customerBrTmp)) {
                customerBr = customerBrTmp;
            }
        }
        return customerBr;
    }

    /**
     * No lookup happens here; the value is null until an init path or setGuid fills it.
     */
    public static String getGuid() {
        return guid;
    }

    /**
     * The WLAN MAC is read lazily and cached in memory for later calls.
     */
    public static String getMac() {
        if (TextUtils.isEmpty(mac)) {
            String macAddress = DeviceUtils.getWlanMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                mac = macAddress;
                String encryptMac = FreemeAEStUtil.INSTANCE.encrypt(macAddress);
                if (prefsEditor != null) {
                    //清除老数据
                    prefsEditor.putString("new_379_mac", null);
                    prefsEditor.apply();
                }
            }
        }
        return mac;
    }

    /**
     * The value is returned at once and any refresh finishes later through onOaidResult, so the
     * first call can return null. A fetch is scheduled when this is the first call, the cache is
     * blank, 86400000 ms (24 h) have passed since the stamp, or forceUpdate is set. It is only
     * scheduled when a helper exists, the service is supported and no fetch is pending. With a
     * stamp at T, a call at T+23h does not trigger on time, while one at T+24h does and re-stamps.
     */
    public synchronized static String getOaid(boolean forceUpdate) {
        // 优先使用设备本身提供的
        String deviceOaid = DeviceUtils.getOaid();
        if (AppUtils.isCoolpadApp() && !TextUtils.isEmpty(deviceOaid)) {
            return deviceOaid;
        }

        //------------------------1. 判断是否存在OAID,--------------------------------------------------------
        boolean needGetOaid = false;

        //2. 判断距离上次获取oaid是否已经超过24小时
        //  3.1 如果超过则更新获取oaid的信息,并更新时间
        //  3.2 如果没有超过则返回缓存的oaid值
        if (lastOaidTime == -1 || Math.abs(System.currentTimeMillis() - lastOaidTime) >= 24 * 60 * 60 * 1000) {
            needGetOaid = true;
            //更新上次获取 oaid 时间
            lastOaidTime = System.currentTimeMillis();
        }

        if (Constants.isFirstGetOaid || StringHelper.isBlank(oaid) || needGetOaid
                //强制刷新
                || forceUpdate) {
            // The first-call flag is cleared even when no fetch can be launched.
            Constants.isFirstGetOaid = false;
            if (oaidHelper != null && msaSupported && !oaidFetching) {
                oaidFetching = true;
                CoroutinesUtil.launchIO(null, () -> fetchOaidDeviceIds(forceUpdate));
            }
        }
        return oaid;
    }


    /**
     * In full mode the fields are filled in four separate try blocks. A throw skips the rest of
     * its own block, but the later blocks still run. Screen sizes are cast to short, which holds
     * values up to 32767. fmos is 1, 2 or 0 by the first AppUtils check that passes, in that
     * order. reserved repeats several identifiers as JSON with encryption_flag 1.
     */
    private static TerminalInfo createTerminalInfo(Context context, SelectModeConfig curSelectMode) {
        TerminalInfo terminalInfo = new TerminalInfo();

        if (curSelectMode == SelectModeConfig.BASIC_MODE) {
            terminalInfo.setBaseMode(1);
            applyTeenagerSwitch(terminalInfo);
            return terminalInfo;
        } else {

            try {
                terminalInfo.setHsman(Build.MANUFACTURER);
                terminalInfo.setHstype(Build.MODEL);
                terminalInfo.setOsVer(Build.VERSION.RELEASE);
                terminalInfo.setCpu(Build.HARDWARE);
                terminalInfo.setMac(getMac());
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                terminalInfo.setScreenHeight((short) dm.heightPixels);
                terminalInfo.setScreenWidth((short) dm.widthPixels);
                terminalInfo.setDensity(dm.density);
            } catch (Throwable throwable) {
            }

            try {
                terminalInfo.setAppId(Constants.CP_ID);
                terminalInfo.setChannelId(Constants.CHANNEL_ID);
                terminalInfo.setApkVersion(2169);
                terminalInfo.setApkVerName("2.1.6.9");
                terminalInfo.setImei(getImei());
                terminalInfo.setImsi(getImsi());
                terminalInfo.setChipId(getChipId());
                terminalInfo.setCustomerNo(getCustomerNo());
                terminalInfo.setChannelNo(getChannelNo());
                terminalInfo.setCustomerBr(getCustomerBr());
                terminalInfo.setCpu_digit(getCpuDigit());
                terminalInfo.setFreemeAvcAllow(getFreemeAvcAllow());
                terminalInfo.setSecurity_os(AppUtils.getVersionCodeSafe(context, AppUtils.getSecureGuardPackage(context)));
                terminalInfo.setDeviceId(getDeviceId());
                terminalInfo.setOaid(getOaid(false));
                terminalInfo.setUmOaid(Constants.UMOAID);
                terminalInfo.setpName(context.getPackageName());
                applyTeenagerSwitch(terminalInfo);
                terminalInfo.setGuid(guid);
                terminalInfo.setBaseMode(0);

                int fm;
                if (AppUtils.isFreemeOs()) {
                    fm = 1;
                } else if (AppUtils.isCoolpadApp()) {
                    fm = 2;
                } else {
                    fm = 0;
                }
                terminalInfo.setFmos(fm);
                terminalInfo.setRecommendSwitch(DisplayModeManager.recommendEnabled ? 1 : 0);
            } catch (Throwable throwable) {
            }

            try {
                JSONObject json = new JSONObject();
                json.put("marketSignal", AppUtils.getAppFlavor(context));
                json.put("freeMeVer", getFreeMeVer());
                json.put("chipId", getChipId());
                json.put("customerNo", getCustomerNo());
                json.put("channelNo", getChannelNo());
                json.put("customerBr", getCustomerBr());
                json.put("security_os", AppUtils.getVersionCodeSafe(context, AppUtils.getSecureGuardPackage(context)));
                json.put("cpu_digit", getCpuDigit());
                json.put("deviceId", getDeviceId());
                json.put("encryption_flag", 1);
                terminalInfo.setReserved(json.toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                terminalInfo.setNetworkType(NetworkUtils.getNetworkType(context));
                terminalInfo.setRamSize(DeviceUtils.getTotalMemory());
                terminalInfo.setRomSize(DeviceUtils.getDataTotalMb());
                terminalInfo.setSdkApiVer(Build.VERSION.SDK_INT);
                terminalInfo.setAndroidId(getAndroidId());
                terminalInfo.setUserAgent(getUserAgent());

                //这个字段，可能会根据充电状态的改变而改变。
                terminalInfo.setPowerState(DeviceUtils.isCharging() ? 1 : 0);
                //这个字段，可能会根据sim卡的状态改变而改变。
                terminalInfo.setSimOperatorName(DeviceUtils.getSimOperatorName());
                terminalInfo.setIsVip(Constants.isAssociateVip ? 1 : 0);
            } catch (Throwable throwable) {
            }
            terminalInfo.setDeductionFlag(1);
        }
        return terminalInfo;
    }

    /**
     * The user agent is cached URL-encoded as UTF-8, so "a b/c" becomes "a+b%2Fc". An empty value
     * or a thrown error leaves the field null, and the next call tries again.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                String ua = DeviceUtils.getUserAgent();
                if (!TextUtils.isEmpty(ua)) userAgent = URLEncoder.encode(ua, "UTF-8");
            } catch (Throwable t) {
            }
        }
        return userAgent;
    }
}
