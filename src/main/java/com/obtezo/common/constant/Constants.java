/*
 * Holds the app's shared values as public static fields that any class may read or overwrite, so
 * each value exists once per process and starts from the default written here every time the
 * process starts. Most flags and numbers stay false, zero or empty until the start-up config
 * answer overwrites them, so code that runs before then sees these defaults. The ad maps and lists
 * are caches that several screens fill and read in turn.
 */
package com.obtezo.common.constant;

import android.os.Environment;

import com.droi.unionvipfusionclientlib.data.LoginInfo;
import com.market.net.data.AdPkgConfigInfo;
import com.market.net.data.AppInfoBto;
import com.market.net.data.HotSearchInfoBto;
import com.market.net.data.InstallAppListReq;
import com.market.net.data.TabIconUrlsInfo;
import com.obtezo.market.ad.base.api.INativeAdResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state of the market: fixed names and paths, the server-config flags and ad slots that
 * the start-up config answer fills in, the ad caches of the home and search lists, and the deep-link
 * state. Values that must survive a restart are kept in PreferenceManager by their callers and copied
 * back here at start (MarketApplication).
 */
public final class Constants {

    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private Constants() {
    }

    /*---------------------------build / channel---------------------------*/

    public static String CHANNEL_ID = "obtezo";
    /**
     * CHANNEL_ID and CP_ID are not final, so their values can be replaced at run time like the
     * config fields.
     */
    public static String CP_ID = "obtezo_market";

    /*---------------------------paths---------------------------*/

    /** Root of the market's downloads (a trailing separator; an empty value stops downloads). */
    public static String DOWNLOAD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static String download_dir_name = "ObtezoMarket";
    /**
     * Starts and ends with a separator, so it can sit between two path parts without another
     * separator being added.
     */
    public static String config_path = File.separator + "config" + File.separator;
    /**
     * Built once from the external storage root when the class loads. Unlike DOWNLOAD_PATH, it
     * ends without a separator.
     */
    public static String OAID_PEM_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ObtezoMarket" + File.separator + "cert";

    /*---------------------------dialog tags---------------------------*/

    public static final String TAG_NO_NET = "tag_no_net";
    /**
     * These tags are final, unlike nearly every other field here, and no two of them share a
     * string.
     */
    public static final String TAG_SWITCH_MODE = "tag_switch_mode";
    public static final String TAG_TEENAGER_REBOOT = "tag_teenager_reboot";
    public static final String TAG_ACCOUNT_INFO_WARN = "tag_account_info_warn";
    public static final String TAG_REDEEM_CODE = "tag_redeem_code";
    public static final String TAG_SETTING_PERMISSION = "tag_setting_permission";
    public static final String TAG_UNINSTALL_EXIT = "tag_uninstall_exit";
    public static final String TAG_WITHDRAW_PRIVACY_POLICY = "tag_withdraw_privacy_policy";
    public static final String TAG_VIDEO_FULLSCREEN = "tag_video_fullscreen";
    public static final String TAG_VIDEO_GRID = "tag_video_grid";
    public static final String TAG_VIDEO_HORIZONTAL = "tag_video_horizontal";
    public static final String TAG_VIDEO_PREVIEW = "tag_video_preview";
    public static final String TAG_VIDEO_TOP = "tag_video_top";

    /*---------------------------server config (start-up answer)---------------------------*/

    public static boolean IS_ADADROIINIT = false;
    /**
     * The config fields are plain mutable statics with no synchronization. The config handler
     * writes them in place, so a read on another thread has no guarantee of seeing the newest
     * value.
     */
    public static boolean IS_ADCOOPEN = false;
    public static boolean ENABLE_NEW_APP_INSTALLER = false;
    public static boolean ENABLE_ZIP_CHECK = false;
    public static boolean IS_SELFSILENTINSTALL = false;
    public static boolean isShowMemoryView = false;
    public static boolean mIsScreenOffKill = false;
    public static boolean ylhDetailSwitch = false;
    /** 24 characters, one per hour of the day, '1' where ads may show. */
    public static String AD_TIMEAREA = "";
    public static int SPLASH_INTERVAL_TIME = 0;
    public static String OAID_CERT_PEM_URL = "";
    public static String UPDATE_APP_LIST = "";
    public static int COOL_PAD_CHECK_NEW_SYS_DAY = 0;
    public static int POPUP_NOTIFY_LIMIT = 0;
    /**
     * tabIconUrls and hotSearchList start as null, not as empty lists like the other list fields,
     * so readers must check for null until the config answer sets them.
     */
    public static List<TabIconUrlsInfo> tabIconUrls;
    public static List<HotSearchInfoBto> hotSearchList;
    /**
     * Starts as an empty instance rather than null, so its fields can be read before the config
     * answer arrives.
     */
    public static AdPkgConfigInfo adPkgConfigInfo = new AdPkgConfigInfo();
    public static String AUTO_UPDATE_All_ADD_DOWNLOAD_REPORT_URL = "";
    public static int AUTO_UPDATE_NEED_OPEN_MARKET = 1;
    public static int AUTO_UPDATE_REPORT_IS_OPEN = 0;
    /** 24 characters, one per hour, '1' where the auto-update check may run. */
    public static String updateCheckTimePoints = "000000000000000000000000";
    public static int mUpdateCpuPercent = 0;
    public static int mUpdateElectricPercent = 0;
    public static int switchCpu = 0;
    public static int switchBattery = 0;
    /** Minutes between battery checks; -1 turns the check off. */
    public static int batteryIntervalTime = -1;
    /**
     * Starts at -1 before any time is stored, as do the lastGet...Time fields of the ad caches.
     */
    public static long lastBatteryTime = -1;
    public static int deeplink_go_home = 1;
    public static int downloadNum = 2;
    public static int silentInstallNum = 0;
    public static int sendBroadcast = 0;
    public static long autoRefreshIntervalTime = 0;
    public static long lastStopTime = 0;
    public static long lastRequestUpdateAppTime = 0;
    public static long totalIntervalTime = 0;
    public static long lastReqWidgetTime = 0;
    public static long lastResetMainUrlTime = 0;
    public static boolean hasUnTryDomain = false;
    /** Packages the uninstall screen never lists. */
    public static List<String> unInstallWhiteArray = new ArrayList<>(Arrays.asList(
            "com.obtezo.appstore", "com.android.vending"));

    /*---------------------------interstitial ads---------------------------*/

    public static boolean INTERSTITIAL_SWITCH = false;
    /**
     * The plain group and the SEARCH_-prefixed group hold the same six settings each. The slot ids
     * start empty and the numbers start at 0 until the config answer fills them.
     */
    public static String INTERSTITIAL_SLOT = "";
    public static int INTERSTITIAL_TYPE = 0;
    public static int INTERSTITIAL_LIMIT = 0;
    public static int INTERSTITIAL_INTERVAL = 0;
    public static int INTERSTITIAL_DELAY = 0;
    public static boolean SEARCH_INTERSTITIAL_SWITCH = false;
    public static String SEARCH_INTERSTITIAL_SLOT = "";
    public static int SEARCH_INTERSTITIAL_TYPE = 0;
    public static int SEARCH_INTERSTITIAL_LIMIT = 0;
    public static int SEARCH_INTERSTITIAL_INTERVAL = 0;
    public static int SEARCH_INTERSTITIAL_DELAY = 0;

    /*---------------------------template ads of the manager screens---------------------------*/

    public static boolean INSTALL_TEMPLATE_AD_SWITCH = false;
    /**
     * Each manager screen has a switch and an id, which stay off and empty until the config answer
     * sets them.
     */
    public static String INSTALL_TEMPLATE_AD_ID = "";
    public static boolean UPDATE_TEMPLATE_AD_SWITCH = false;
    public static String UPDATE_TEMPLATE_AD_ID = "";
    public static boolean MY_TEMPLATE_AD_SWITCH = false;
    public static String MY_TEMPLATE_AD_ID = "";

    /*---------------------------csj dsp switches---------------------------*/

    public static boolean csjDspHomeFirstSwitch = false;
    public static boolean csjDspSearchHomeSwitch = false;
    public static boolean csjDspSearchPreSwitch = false;
    public static boolean csjDspSearchResultSwitch = false;
    public static boolean csjDspDetailJqcxSwitch = false;

    /*---------------------------ad caches of the lists---------------------------*/

    public static Map<String, List<INativeAdResponse>> homeRecommendAdMap = new HashMap<>();
    /**
     * The ad caches here are plain HashMap and ArrayList objects shared by every screen. Nothing
     * in this class locks them, so reads and writes must stay on one thread.
     */
    public static Map<String, List<INativeAdResponse>> searchResultAdMap = new HashMap<>();
    public static Map<String, List<INativeAdResponse>> searchRecommendAdMap = new HashMap<>();
    public static Map<String, List<INativeAdResponse>> searchPreAdMap = new HashMap<>();
    public static Map<String, List<INativeAdResponse>> scrollAdResponseMap = new HashMap<>();
    /**
     * These two maps hold boxed values, so get() returns null for a key that was never put.
     * Unboxing that null into an int or a boolean throws NullPointerException.
     */
    public static Map<String, Integer> scrollAdIndexMap = new HashMap<>();
    public static Map<String, Boolean> scrollIsShowAdTagMap = new HashMap<>();
    /**
     * The list fields start as empty ArrayLists rather than null.
     */
    public static List<INativeAdResponse> homeRecWNJXAdList = new ArrayList<>();
    public static List<INativeAdResponse> homeSecendManualAdList = new ArrayList<>();
    public static List<INativeAdResponse> homeWnjxManualAdList = new ArrayList<>();
    public static List<INativeAdResponse> detailJqcxManualAdList = new ArrayList<>();
    public static List<INativeAdResponse> searchHomeManualAdList = new ArrayList<>();
    public static List<INativeAdResponse> searchPreManualAdList = new ArrayList<>();
    public static List<INativeAdResponse> searchResultManualAdList = new ArrayList<>();
    /**
     * Each add counter has a matching max field, and all of them start at 0.
     */
    public static int homeSecendAddAdNum = 0;
    public static int homeSecendAddAdMaxNum = 0;
    public static int homeWnjxAddAdNum = 0;
    public static int homeWnjxAddAdMaxNum = 0;
    public static int detailJqcxAddAdNum = 0;
    public static int detailJqcxAddAdMaxNum = 0;
    public static long lastGetHomRecAdListTime = -1;
    public static long lastGetSearchPreAdListTime = -1;
    public static long lastGetSearchResultAdListTime = -1;
    public static long lastGetSearchRecommendAdListTime = -1;
    public static List<AppInfoBto> singleRecommendDdList = new ArrayList<>();
    /**
     * -1 lies outside every list index, so no row matches until a click position is stored.
     */
    public static int singleClickPosition = -1;
    public static String detailPageTrackData = "";

    /*---------------------------home first page prefetch---------------------------*/

    public static boolean isPreReqHomeFirstAd = false;
    /**
     * Every prefetch flag starts false in a new process, and preloadTraceId starts as null.
     */
    public static boolean isPreReqHomeFirstData = false;
    public static boolean isPreReqHomeSecendManualAdAd = false;
    public static boolean isPreReqHomeWnjxManualAdAd = false;
    public static boolean isReqHomeFirstData = false;
    public static String preloadTraceId;

    /*---------------------------device and account state---------------------------*/

    public static String OAID = "";
    /**
     * OAID and UMOAID start empty, and isFirstGetOaid starts true, in every new process.
     */
    public static String UMOAID = "";
    public static boolean isFirstGetOaid = true;
    public static String ipAddress_imei = "";
    public static String ipAddress_imsi = "";
    /**
     * A mutable list that its callers fill or replace; it starts empty, not null.
     */
    public static List<InstallAppListReq> installedAppList = new ArrayList<>();
    /** 0 old installer, 1 old installer for API 27+, 2 new installer. */
    public static int installMode = 0;
    public static boolean mIsGetInstallResult = false;
    public static boolean mSelfUpdateOnCreate = false;
    public static boolean IS_SCREEN_OFF = false;
    public static boolean IS_COMMONLOADING_EXIST = false;
    public static long LASTCLICK_TIME = 0;
    public static boolean isMarketLogin = false;
    public static boolean isAssociateLogin = false;
    public static boolean isAssociateVip = false;
    public static boolean isDeviceAssociateVip = false;
    /**
     * Starts null, unlike the String fields here, which start empty.
     */
    public static LoginInfo associateLoginInfo;
    public static int marketTeenagerSwitch = 0;
    public static int osTeenagerSwitch = 0;
    public static int teenagerPhoneSwitch = 0;
    public static boolean isOSTeenagerGenuine = false;
    public static boolean isTeenagerPhone = false;

    /*---------------------------deep links---------------------------*/

    /** Package of the own app that opened the market through a deep link. */
    public static String saveDeeplinkSelfPkgName = "";
    public static boolean isDirectToDetailFromScheme = false;
}
