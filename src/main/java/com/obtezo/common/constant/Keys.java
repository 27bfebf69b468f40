/*
 * Holds the string keys the rest of the program uses to put and read values, grouped by the banner
 * comments into bundle keys, Intent keys and SP keys. There is no logic: each key is a
 * compile-time String constant, and a writer and a later reader match only when both pass exactly
 * the same text. Several keys in different groups share identical text. Others differ only by
 * case, an underscore or one letter. A few end in a space. Callers should therefore refer to the
 * constant rather than retype its literal. The private constructor makes INSTANCE the only object
 * of this class that can exist.
 */
package com.obtezo.common.constant;

import org.jetbrains.annotations.NotNull;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed and outside
 * code cannot create objects. Each key is a static final String set from a literal, so the Java
 * compiler copies the text into every class that reads it. Editing a value here reaches a caller
 * only after that caller is recompiled. The NotNull annotations mark every key as non-null for
 * tools that read them; the literals already guarantee it.
 */
public final class Keys {

    /*---------------------------bundle---------------------------*/
    
    @NotNull
    public static final String BUNDLE_APP_INFO = "bundle_app_info";
    
    /**
     * The value "blockId" is the same text as INTENT_BLOCK_ID in the Intent group. A value stored
     * under either constant is found under the other, so changing only one of the two strings
     * separates code that currently meets on one slot.
     */
    @NotNull
    public static final String BUNDLE_BLOCK_ID = "blockId";
    
    /**
     * "fromPage" is also the value of INTENT_FROM_PAGE, so both constants address one slot. It is
     * a different slot from BUNDLE_FROM ("bundle_from") and INTENT_FROM ("from").
     */
    @NotNull
    public static final String BUNDLE_FROM_PAGE = "fromPage";
    
    /**
     * "scene" equals INTENT_SCENE. It is distinct from BUNDLE_OUTSIDE_SCENE ("outsideScene"),
     * INTENT_SCENE_EXTRA ("scene_extra") and INTENT_REINSTALL_SCENE ("reinstall_scene"); a value
     * put under one of those is not returned for this key.
     */
    @NotNull
    public static final String BUNDLE_SCENE = "scene";
    
    @NotNull
    public static final String BUNDLE_TOP_PAGE_INFO = "top_page_info";
    
    /**
     * "appName" equals INTENT_APP_NAME but not INTENT_APP_NAME_2, whose value is "app_name". Keys
     * are compared as exact, case-sensitive strings, so the camel-case and underscore forms name
     * two separate entries.
     */
    @NotNull
    public static final String BUNDLE_APP_NAME = "appName";
    
    /**
     * "pkgName" is one of several package-name keys with different spellings. Others are
     * INTENT_PKG_NAME "pkg_name", INTENT_PKG_NAME_3 "packagename", INTENT_PACKAGE_NAME
     * "package_name", INTENT_PACKAGE_NAME_2 "packageName" and INTENT_PACKAGE "package". Each is
     * its own slot, so the reader must use the same constant as the writer.
     */
    @NotNull
    public static final String BUNDLE_PKG_NAME = "pkgName";
    
    @NotNull
    public static final String BUNDLE_CATE_NAME = "cate_name";
    
    @NotNull
    public static final String BUNDLE_IMG_URL = "bundle_img_url";
    
    /**
     * "bundle_total_size" is a separate key from INTENT_SELF_UPDATE_TOTAL_SIZE and
     * INTENT_REINSTALL_APK_TOTAL_SIZE, even though all three hold a size.
     */
    @NotNull
    public static final String BUNDLE_TOTAL_SIZE = "bundle_total_size";
    
    @NotNull
    public static final String BUNDLE_TIME = "bundle_time";
    
    @NotNull
    public static final String BUNDLE_INSTALLED = "bundle_installed";
    
    @NotNull
    public static final String BUNDLE_BRIEF = "brief";
    
    @NotNull
    public static final String BUNDLE_DATA = "bundle_data";
    
    /**
     * The value repeats the constant's spelling exactly, and so does BUNDLE_INSTALL_NOFITY_DESC
     * below. Any code that writes the text by hand must copy it character for character to reach
     * the same entry.
     */
    @NotNull
    public static final String BUNDLE_INSTALL_NOFITY_IMG = "install_nofity_img";
    
    @NotNull
    public static final String BUNDLE_INSTALL_NOFITY_DESC = "install_nofity_desc";
    
    @NotNull
    public static final String BUNDLE_FILE_EXIST = "bundle_file_exist";
    
    @NotNull
    public static final String BUNDLE_APP_DETAIL_INFO = "app_detail_info";
    
    /**
     * "trackData" equals INTENT_TRACK_DATA. INTENT_REINSTALL_TRACK_DATA ("reinstall_trackData") is
     * a separate entry and is not read through this key.
     */
    @NotNull
    public static final String BUNDLE_TRACK_DATA = "trackData";
    
    /**
     * "verCode" equals INTENT_VER_CODE. It differs from INTENT_REINSTALL_VER_CODE
     * ("reinstall_vercode", all lower case) and INTENT_APP_INSTALLATION_VERCODE
     * ("app_installation_verCode").
     */
    @NotNull
    public static final String BUNDLE_VER_CODE = "verCode";
    
    @NotNull
    public static final String BUNDLE_REQ_TYPE = "reqType";
    
    @NotNull
    public static final String BUNDLE_OUTSIDE_SCENE = "outsideScene";
    
    @NotNull
    public static final String BUNDLE_CATE_ID = "cate_id";
    
    @NotNull
    public static final String BUNDLE_CATE_INDEX = "cate_index";
    
    @NotNull
    public static final String BUNDLE_TOP_TAB_POSITION = "tab_position";
    
    /**
     * "bundle_is_auto_download" and INTENT_AUTO_DOWNLOAD_2 ("autoDownload") are unrelated strings,
     * so a flag stored under one is invisible to code that reads the other.
     */
    @NotNull
    public static final String BUNDLE_IS_AUTO_DOWNLOAD = "bundle_is_auto_download";
    
    @NotNull
    public static final String BUNDLE_IS_DOWNLOAD = "bundle_is_download";
    
    @NotNull
    public static final String BUNDLE_FROM = "bundle_from";
    
    @NotNull
    public static final String BUNDLE_INTRODUCE = "bundle_introduce";
    
    /**
     * "page_id" is not the same text as INTENT_PAGE_ID ("pageId"); the two constants address
     * different entries.
     */
    @NotNull
    public static final String BUNDLE_PAGE_ID = "page_id";
    
    @NotNull
    public static final String BUNDLE_PAGE_NAME = "page_name";
    
    @NotNull
    public static final String BUNDLE_PAGE_TYPE = "page_type";
    
    @NotNull
    public static final String BUNDLE_PAGE_FRAME_INFO_STR = "pageFrameInfoStr";
    
    /**
     * "main_search_hint" equals INTENT_MAIN_SEARCH_HINT, so either constant reaches the same
     * entry.
     */
    @NotNull
    public static final String BUNDLE_MAIN_SEARCH_HINT = "main_search_hint";
    
    @NotNull
    public static final String BUNDLE_MAIN_TAB_LIST = "main_tab_list";
    
    @NotNull
    public static final String BUNDLE_LAST_FRAGMENT_POSITION = "lastFragmentPosition";
    
    @NotNull
    public static final String BUNDLE_TIP_TYPE = "bundle_tip_type";
    
    @NotNull
    public static final String BUNDLE_AD_CLICK_URL = "ad_click_url";
    
    /**
     * The value ends with a space after "ad_detail_info". A lookup matches only with that space
     * present, which passing this constant guarantees. Trimming the literal would change which
     * entry is written and read.
     */
    @NotNull
    public static final String BUNDLE_AD_DETAIL_INFO = "ad_detail_info ";
    
    @NotNull
    public static final String BUNDLE_AD_TYPE = "ad_type";
    
    @NotNull
    public static final String BUNDLE_PERMISSION_TYPE = "bundle_permission_type";
    
    @NotNull
    public static final String BUNDLE_IS_DESC_WARN = "bundle_is_desc_warn";
    
    @NotNull
    public static final String BUNDLE_IS_NICK_NAME = "bundle_is_nick_name";
    
    @NotNull
    public static final String BUNDLE_IS_NAME_WARN = "bundle_is_name_warn";
    
    @NotNull
    public static final String BUNDLE_NICK_NAME = "bundle_nick_name";
    
    @NotNull
    public static final String BUNDLE_GENDER = "bundle_gender";
    
    @NotNull
    public static final String BUNDLE_SWITCH = "bundle_switch";
    
    /**
     * "bundle_style" is the last bundle key. Most keys in this group carry the "bundle_" prefix,
     * but many do not, so the prefix cannot be used to tell the groups apart at run time.
     */
    @NotNull
    public static final String BUNDLE_STYLE = "bundle_style";

    /*---------------------------Intent---------------------------*/
    
    @NotNull
    public static final String INTENT_APP_DOWNLOAD_URL_REPLACE = "app_downloadurl_replace";
    
    /**
     * "count" is a short generic key and is separate from INTENT_BADGE_COUNT ("badge_count").
     * Because generic words recur across groups, check that no other constant already carries the
     * same text before adding one.
     */
    @NotNull
    public static final String INTENT_COUNT = "count";
    
    @NotNull
    public static final String INTENT_DL_DOWNLOAD_URL = "dl_download_url";
    
    /**
     * The constant name and its value "dl_calback" are spelled differently, and only the value
     * acts as the key. Renaming the constant leaves matching unchanged; editing the string moves
     * the entry.
     */
    @NotNull
    public static final String INTENT_DL_CALlBACK = "dl_calback";
    
    /**
     * INTENT_APP_NAME ("appName") and INTENT_APP_NAME_2 ("app_name") are two different Intent
     * keys. The first also equals BUNDLE_APP_NAME.
     */
    @NotNull
    public static final String INTENT_APP_NAME = "appName";
    
    @NotNull
    public static final String INTENT_APP_INFO = "appInfo";
    
    @NotNull
    public static final String INTENT_DOWNLOAD_PATH = "download_path";
    
    @NotNull
    public static final String INTENT_BADGE_COUNT = "badge_count";
    
    @NotNull
    public static final String INTENT_BADGE_COUNT_PACKAGE_NAME = "badge_count_package_name";
    
    @NotNull
    public static final String INTENT_BADGE_COUNT_CLASS_NAME = "badge_count_class_name";
    
    /**
     * "autoDownload" shares no text with BUNDLE_IS_AUTO_DOWNLOAD or BUNDLE_IS_DOWNLOAD, so each
     * flag is read only through its own constant.
     */
    @NotNull
    public static final String INTENT_AUTO_DOWNLOAD_2 = "autoDownload";
    
    @NotNull
    public static final String INTENT_IS_FULL_SCREEN_VIDEO_PLAYING = "is_full_screen_video_playing";
    
    @NotNull
    public static final String INTENT_REQUEST_SELF_UPDATE = "intent_request_self_update";
    
    /**
     * The reinstall keys share the "reinstall_" prefix but mix case in the suffix: "vercode",
     * "appid" and "appname" are lower case, while "adType", "detailTag", "trackData" and, further
     * down, "apkTotalSize" use capitals. Each suffix must be matched exactly as written.
     */
    @NotNull
    public static final String INTENT_REINSTALL_PKG = "reinstall_pkg";
    
    @NotNull
    public static final String INTENT_REINSTALL_VER_CODE = "reinstall_vercode";
    
    @NotNull
    public static final String INTENT_REINSTALL_PATH = "reinstall_path";
    
    @NotNull
    public static final String INTENT_REINSTALL_TRY_PROMPT = "reinstall_tryprompt";
    
    @NotNull
    public static final String INTENT_REINSTALL_SPACE_TIP = "reinstall_spacetip";
    
    @NotNull
    public static final String INTENT_REINSTALL_AD_TYPE = "reinstall_adType";
    
    @NotNull
    public static final String INTENT_REINSTALL_SCENE = "reinstall_scene";
    
    @NotNull
    public static final String INTENT_REINSTALL_DETAIL_TAG = "reinstall_detailTag";
    
    @NotNull
    public static final String INTENT_REINSTALL_APP_ID = "reinstall_appid";
    
    @NotNull
    public static final String INTENT_REINSTALL_APP_NAME = "reinstall_appname";
    
    @NotNull
    public static final String INTENT_REINSTALL_TRACK_DATA = "reinstall_trackData";
    
    @NotNull
    public static final String INTENT_IS_UPDATE = "intent_is_update";
    
    @NotNull
    public static final String INTENT_IS_FROM_EXTERNAL = "is_from_external";
    
    @NotNull
    public static final String INTENT_EXTERNAL_KEYWORD = "external_keyword";
    
    /**
     * "blockId" equals BUNDLE_BLOCK_ID.
     */
    @NotNull
    public static final String INTENT_BLOCK_ID = "blockId";
    
    /**
     * "packagename" is all lower case and is a different key from INTENT_PACKAGE_NAME_2
     * ("packageName"), which differs only in the capital N.
     */
    @NotNull
    public static final String INTENT_PKG_NAME_3 = "packagename";
    
    /**
     * "md5" is also the value of SP_MD5 in the SP group. The two constants address the same key
     * text wherever they meet the same container.
     */
    @NotNull
    public static final String INTENT_MD5 = "md5";
    
    @NotNull
    public static final String INTENT_VER_CODE = "verCode";
    
    @NotNull
    public static final String INTENT_RESULT = "result";
    
    @NotNull
    public static final String INTENT_FROM = "from";
    
    /**
     * Each self-update Intent key uses its own constant name, in capitals, as its value. That
     * includes the two SELF_UPDATEING keys, whose spelling is carried into the value as well.
     */
    @NotNull
    public static final String INTENT_SELF_UPDATE_VERSION_CODE = "SELF_UPDATE_VERSION_CODE";
    
    @NotNull
    public static final String INTENT_SELF_UPDATE_CONTENT = "SELF_UPDATE_CONTENT";
    
    @NotNull
    public static final String INTENT_SELF_UPDATE_DOWNLOAD_URL = "SELF_UPDATE_DOWNLOAD_URL";
    
    @NotNull
    public static final String INTENT_SELF_UPDATE_MD5 = "SELF_UPDATE_MD5";
    
    @NotNull
    public static final String INTENT_SELF_UPDATE_TOTAL_SIZE = "SELF_UPDATE_TOTAL_SIZE";
    
    @NotNull
    public static final String INTENT_SELF_UPDATE_TYPE = "SELF_UPDATE_TYPE";
    
    @NotNull
    public static final String INTENT_SELF_UPDATEING_PROGRESS = "SELF_UPDATEING_PROGRESS";
    
    @NotNull
    public static final String INTENT_SELF_UPDATEING_TYPE = "SELF_UPDATEING_TYPE";
    
    @NotNull
    public static final String INTENT_CALL_APP = "callApp";
    
    @NotNull
    public static final String INTENT_TOKEN = "token";
    
    @NotNull
    public static final String INTENT_APP_ID = "appId";
    
    @NotNull
    public static final String INTENT_APP_NAME_2 = "app_name";
    
    @NotNull
    public static final String INTENT_BACK_CHANGE = "backChange";
    
    @NotNull
    public static final String INTENT_POSITION = "position";
    
    @NotNull
    public static final String INTENT_DETAIL_PACKAGE = "intent_detail_package";
    
    /**
     * "title" equals SP_TITLE and is separate from INTENT_TITLE_NAME ("titleName").
     */
    @NotNull
    public static final String INTENT_TITLE = "title";
    
    /**
     * "state" equals SP_STATE and differs from INTENT_DOWN_STATE ("downState").
     */
    @NotNull
    public static final String INTENT_STATE = "state";
    
    @NotNull
    public static final String INTENT_PHONE = "phone";
    
    @NotNull
    public static final String INTENT_REPEAT_DETAILS_PKGNAME = "intent_repeat_details_pkgname";
    
    @NotNull
    public static final String INTENT_TRY_PROMPT = "try_prompt";
    
    @NotNull
    public static final String INTENT_APK_ID = "apkId";
    
    @NotNull
    public static final String INTENT_EVENT_INFO = "event_info";
    
    @NotNull
    public static final String INTENT_SCENE = "scene";
    
    @NotNull
    public static final String INTENT_GIFT_PACK_MORE = "intent_gift_pack_more";
    
    @NotNull
    public static final String INTENT_IS_SHOW_BOTTOM_BUTTON = "intent_is_show_bottom_button";
    
    /**
     * The teenager Intent keys, including INTENT_TEENAGER_PARENTNAME and INTENT_TEENAGER_APP_INFO,
     * have values that begin "key_" rather than any prefix drawn from their constant names.
     */
    @NotNull
    public static final String INTENT_TEENAGER_ISDIRECTDOWNLOAD = "key_isDirectDownload";
    
    @NotNull
    public static final String INTENT_TEENAGER_PARENTNAME = "key_parentName";
    
    @NotNull
    public static final String INTENT_IS_SHOW_SEARCH = "isShowSearch";
    
    @NotNull
    public static final String INTENT_IS_SHOW_SEARCH_BUTTON = "intent_is_show_search_button";
    
    @NotNull
    public static final String INTENT_SCENE_EXTRA = "scene_extra";
    
    @NotNull
    public static final String INTENT_SELECT_APP_MODE = "intent_select_app_mode";
    
    @NotNull
    public static final String INTENT_TEENAGER_APP_INFO = "key_request_appInfo";
    
    /**
     * "fromPage" equals BUNDLE_FROM_PAGE.
     */
    @NotNull
    public static final String INTENT_FROM_PAGE = "fromPage";
    
    @NotNull
    public static final String INTENT_APK_NAME = "apkName";
    
    @NotNull
    public static final String INTENT_PACKAGE_ERROR_INFO = "package_error_info";
    
    /**
     * "pkg_name" with an underscore is not the same key as BUNDLE_PKG_NAME ("pkgName").
     */
    @NotNull
    public static final String INTENT_PKG_NAME = "pkg_name";
    
    @NotNull
    public static final String INTENT_CRASH_TIMES = "crash_times";
    
    @NotNull
    public static final String INTENT_INSTALL_TYPE = "installType";
    
    @NotNull
    public static final String INTENT_IMAGE_URL = "imageUrl";
    
    @NotNull
    public static final String INTENT_FROM_INNER = "fromInner";
    
    @NotNull
    public static final String INTENT_IS_SEARCH_FROM = "searchFrom";
    
    @NotNull
    public static final String INTENT_HOT = "hot";
    
    @NotNull
    public static final String INTENT_REF_ID = "refId";
    
    @NotNull
    public static final String INTENT_LAST_INTERFACE_NAME = "last_interface_name";
    
    /**
     * "main_search_hint" equals BUNDLE_MAIN_SEARCH_HINT.
     */
    @NotNull
    public static final String INTENT_MAIN_SEARCH_HINT = "main_search_hint";
    
    @NotNull
    public static final String INTENT_ISADD_HOT = "isAddHot";
    
    /**
     * "packageName" differs from INTENT_PACKAGE_NAME ("package_name") only by case and an
     * underscore, which is enough to make them two entries.
     */
    @NotNull
    public static final String INTENT_PACKAGE_NAME_2 = "packageName";
    
    @NotNull
    public static final String INTENT_RECEIV_NAME = "receivName";
    
    @NotNull
    public static final String INTENT_BRIEF_DESC = "briefDesc";
    
    @NotNull
    public static final String INTENT_APP_DESC = "app_desc";
    
    @NotNull
    public static final String INTENT_PACKAGE = "package";
    
    @NotNull
    public static final String INTENT_INSTALL_RESULT = "install_result";
    
    @NotNull
    public static final String INTENT_P_NAME = "p_name";
    
    @NotNull
    public static final String INTENT_TASK_ID = "taskId";
    
    @NotNull
    public static final String INTENT_IS_PASS_INSTALL = "isPassInstall";
    
    @NotNull
    public static final String INTENT_IS_ONLY_DOWNLOAD_WIFI = "isOnlyDownloadWifi";
    
    @NotNull
    public static final String INTENT_APP_INSTALLATION_NAME = "app_installation_name";
    
    @NotNull
    public static final String INTENT_APP_INSTALLATION_VERCODE = "app_installation_verCode";
    
    @NotNull
    public static final String INTENT_APP_INSTALLATION_STATUS = "app_installation_status";
    
    @NotNull
    public static final String INTENT_APP_INSTALLATION_PKGNAME = "app_installation_pkgName";
    
    @NotNull
    public static final String INTENT_EVENT_ID = "event_id";
    
    @NotNull
    public static final String INTENT_UPDATE_SELF = "updateSelf";
    
    /**
     * "trackData" equals BUNDLE_TRACK_DATA.
     */
    @NotNull
    public static final String INTENT_TRACK_DATA = "trackData";
    
    @NotNull
    public static final String INTENT_PAGE_ID = "pageId";
    
    /**
     * This key and the message-text key below are full dotted names under the
     * "android.intent.extra." prefix, unlike the short keys elsewhere. The whole string, prefix
     * included, is the key.
     */
    @NotNull
    public static final String INTENT_UPDATE_APPLICATION_COMPONENT_NAME = "android.intent.extra.update_application_component_name";
    
    @NotNull
    public static final String INTENT_UPDATE_APPLICATION_MESSAGE_TEXT = "android.intent.extra.update_application_message_text";
    
    @NotNull
    public static final String INTENT_PARENT = "parent";
    
    @NotNull
    public static final String INTENT_IS_GO_BACK = "isGoBack";
    
    @NotNull
    public static final String INTENT_IS_CLOSE = "isClose";
    
    @NotNull
    public static final String INTENT_TRACK_URL = "intent_track_url";
    
    @NotNull
    public static final String INTENT_TITLE_NAME = "titleName";
    
    @NotNull
    public static final String INTENT_DETAIL_PHOTOS = "detailPhotos";
    
    @NotNull
    public static final String INTENT_WB_URL = "wbUrl";
    
    @NotNull
    public static final String INTENT_LABEL_ID = "labelId";
    
    @NotNull
    public static final String INTENT_PACKAGE_VERSION = "package_version";
    
    @NotNull
    public static final String INTENT_PACKAGE_NAME = "package_name";
    
    @NotNull
    public static final String INTENT_VIDEO_URL = "video_url";
    
    @NotNull
    public static final String INTENT_VIDEO_IMG_URL = "video_img_url";
    
    @NotNull
    public static final String INTENT_VIDEO_CURRENT_TIME = "videoCurrentTime";
    
    @NotNull
    public static final String INTENT_IS_FROM_OUTSIDE = "isFromOutside";
    
    @NotNull
    public static final String INTENT_IS_FROM_TOPIC = "isFromTopic";
    
    @NotNull
    public static final String INTENT_SEARCH_STRING = "searchString";
    
    @NotNull
    public static final String INTENT_MARKET_UPDATE_NUM = "market_update_num";
    
    @NotNull
    public static final String INTENT_PACKAGE_TYPE = "packageType";
    
    @NotNull
    public static final String INTENT_SHOW_NOW = "showNow";
    
    @NotNull
    public static final String INTENT_UPDATE_ALL = "update_all";
    
    /**
     * "url" equals SP_URL and is separate from INTENT_WB_URL ("wbUrl"), INTENT_TRACK_URL
     * ("intent_track_url") and INTENT_IMAGE_URL ("imageUrl").
     */
    @NotNull
    public static final String INTENT_URL = "url";
    
    @NotNull
    public static final String INTENT_DOWNLOAD_HOST_REPLACE = "download_host_replace";
    
    @NotNull
    public static final String INTENT_IS_REFRESH_STATUS_BAR = "is_refresh_status_bar";
    
    @NotNull
    public static final String INTENT_DOWN_STATE = "downState";
    
    @NotNull
    public static final String INTENT_PERMISSION = "permission";
    
    @NotNull
    public static final String INTENT_IS_DEEPLINK_OPEN = "intent_is_deeplink_open";
    
    /**
     * The value "SCHEME_PARAM_IS_DIRECT_BACK" does not follow the constant name. Callers must pass
     * this exact upper-case text.
     */
    @NotNull
    public static final String INTENT_IS_DIRECT_BACK = "SCHEME_PARAM_IS_DIRECT_BACK";
    
    @NotNull
    public static final String INTENT_DETAIL_TAG = "intent_detail_tag";
    
    @NotNull
    public static final String INTENT_AD_TYPE = "adType";
    
    @NotNull
    public static final String INTENT_FILE_NAME = "file_name";
    
    @NotNull
    public static final String INTENT_ID = "id";
    
    /**
     * This key sits apart from the other reinstall keys but shares their "reinstall_" prefix and
     * their camel-case suffix style.
     */
    @NotNull
    public static final String INTENT_REINSTALL_APK_TOTAL_SIZE = "reinstall_apkTotalSize";
    
    @NotNull
    public static final String INTENT_SCALE = "scale";
    
    /**
     * "type" is separate from INTENT_INSTALL_TYPE ("installType"), INTENT_AD_TYPE ("adType") and
     * INTENT_PACKAGE_TYPE ("packageType"). A generic word like this one collides easily, so each
     * reader must use this exact constant.
     */
    @NotNull
    public static final String INTENT_TYPE = "type";

    /*---------------------------SP---------------------------*/
    
    @NotNull
    public static final String SP_ASSOCIATEMEMBER_OPEN_ID = "associateMemberOpenId";
    
    /**
     * "syn_associate_member_token" is one of three related account keys.
     * SP_ASSOCIATEMEMBER_OPEN_ID ("associateMemberOpenId") and SP_OPEN_ID ("openId") are distinct
     * entries from it and from each other.
     */
    @NotNull
    public static final String SP_SYN_ASSOCIATE_MEMBER_TOKEN_KEY = "syn_associate_member_token";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_FIRST_REPORT_DATE = "sp_auto_update_first_report_date";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_REPORT_IS_OPEN = "sp_auto_update_report_is_open";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_CHECK_TIMES = "sp_auto_update_check_times";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_REQUESTED_TIMES = "sp_auto_update_requested_times";
    
    /**
     * "user_auto_update_flag", SP_UPDATE_AUTO_FLAG ("updateAutoFlag") and SP_USER_UPDATE_AUTO_FLAG
     * ("UserUpdateAutoFlag", capital U) are three separate keys. Choosing the wrong constant reads
     * a different flag.
     */
    @NotNull
    public static final String SP_USER_AUTO_UPDATE_FLAG = "user_auto_update_flag";
    
    /**
     * The mode keys come in pairs: a camel-case frame-URL key and a snake-case config-info key for
     * basic and care modes. The teenager phone and teenager mode pairs near the end follow the
     * same pattern.
     */
    @NotNull
    public static final String SP_BASIC_MODE_MARKET_FRAME_URL = "basicModeMarketFrameUrl";
    
    @NotNull
    public static final String SP_BASIC_MODE_MARKET_CONFIG_INFO = "basic_mode_market_config_info";
    
    @NotNull
    public static final String SP_CARE_VER_MARKET_FRAME_URL = "careVerMarketFrameUrl";
    
    @NotNull
    public static final String SP_CARE_VER_MARKET_CONFIG_INFO = "care_ver_market_config_info";
    
    @NotNull
    public static final String SP_FULL_MODE_MARKET_FRAME_URL = "fullModeMarketFrameUrl";
    
    @NotNull
    public static final String SP_NIGHT_MODE = "sp_night_mode";
    
    @NotNull
    public static final String SP_ME_UPDATE_LIST_NOTIFY_DATE = "sp_me_update_list_notify_date";
    
    @NotNull
    public static final String SP_REQUEST_UPDATE_LIST_NOTIFY_DATE = "sp_request_update_list_notify_date";
    
    /**
     * The "new_379_" keys are separate entries from SP_USER_INFO ("user_info"), SP_NICK_NAME
     * ("nickname"), SP_AVATAR_URL ("avatarurl") and SP_HISTORY_DATA ("historyData"), even where
     * the suffix matches.
     */
    @NotNull
    public static final String SP_NEW_379_USER_INFO = "new_379_user_info";
    
    @NotNull
    public static final String SP_NEW_379_NICK_NAME = "new_379_nickname";
    
    @NotNull
    public static final String SP_NEW_379_AVATAR_URL = "new_379_avatarurl";
    
    @NotNull
    public static final String SP_NEW_379_HISTORY_DATA = "new_379_historyData";
    
    @NotNull
    public static final String SP_USER_INFO = "user_info";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_INFO = "home_recommend_info";
    
    /**
     * The home-recommend package-list keys run as first and "secend" pairs for several sources.
     * The "secend" spelling appears in both names and values, and the value is what must match.
     */
    @NotNull
    public static final String SP_HOME_RECOMMEND_OTHER_PKG_LIST = "home_recommend_other_pkg_list";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_BD_FIRST_PKG_LIST = "home_recommend_bd_first_pkg_list";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_BD_SECEND_PKG_LIST = "home_recommend_bd_secend_pkg_list";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_CSJ_FIRST_PKG_LIST = "home_recommend_csj_first_pkg_list";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_CSJ_SECEND_PKG_LIST = "home_recommend_csj_secend_pkg_list";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_YLH_FIRST_PKG_LIST = "home_recommend_ylh_first_pkg_list";
    
    @NotNull
    public static final String SP_HOME_RECOMMEND_YLH_SECEND_PKG_LIST = "home_recommend_ylh_secend_pkg_list";
    
    @NotNull
    public static final String SP_ENTRY_TIME = "entryTime";
    
    @NotNull
    public static final String SP_IS_COLD_BOOT = "is_cold_boot";
    
    @NotNull
    public static final String SP_LAST_BATTERY_TIME = "sp_last_battery_time";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_CPU_SWITCH = "sp_auto_update_cpu_switch";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_BATTERY_SWITCH = "sp_auto_update_battery_switch";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_BATTERY_INTERVAL_TIME = "sp_auto_update_battery_interval_time";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_CPU_PERCENTAGE = "sp_auto_update_cpu_percentage";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_BATTERY_PERCENTAGE = "sp_auto_update_battery_percentage";
    
    @NotNull
    public static final String SP_LANGUAGE = "language";
    
    @NotNull
    public static final String SP_NOW_DATE = "now_date";
    
    @NotNull
    public static final String SP_NOW_WEEK = "now_week";
    
    @NotNull
    public static final String SP_MARKET_CONFIG_INFO = "market_config_info";
    
    @NotNull
    public static final String SP_AD_INFO_POSITION = "ad_info_position";
    
    @NotNull
    public static final String SP_ONE_KEY_INSTALL_APP = "oneKeyInstallApp";
    
    /**
     * "SP_DOWNLOAD_NUM" repeats the constant name in capitals, while SP_DOWNLOAD_MAXNUM below uses
     * lower-case "download_maxnum". Their cases differ even though the keys read as a pair.
     */
    @NotNull
    public static final String SP_DOWNLOAD_NUM = "SP_DOWNLOAD_NUM";
    
    @NotNull
    public static final String SP_DOWNLOAD_MAXNUM = "download_maxnum";
    
    @NotNull
    public static final String SP_PROCEDURE_AD_SHIELD = "procedure_ad_shield";
    
    @NotNull
    public static final String SP_AD_DEPLOY_TIME = "ad_deploy_time";
    
    @NotNull
    public static final String SP_AUTO_UPDATE_NEED_OPEN_MARKET = "auto_update_need_open_market";
    
    /**
     * The agreement and privacy keys form two parallel sets: an is-update flag, a max version, a
     * min version and a time. The SP_SELF_UPDATE_ keys further down repeat both sets under a
     * "self_update_" prefix as separate entries.
     */
    @NotNull
    public static final String SP_CONFIG_IS_AGREEMENT_UPDATE = "is_agreement_update";
    
    @NotNull
    public static final String SP_CONFIG_AGREEMENT_MAX_VER = "agreement_max_ver";
    
    @NotNull
    public static final String SP_CONFIG_AGREEMENT_MIN_VER = "agreement_min_ver";
    
    @NotNull
    public static final String SP_CONFIG_AGREEMENT_TIME = "agreement_time";
    
    @NotNull
    public static final String SP_CONFIG_IS_PRIVACY_UPDATE = "is_privacy_update";
    
    @NotNull
    public static final String SP_CONFIG_PRIVACY_MAX_VER = "privacy_max_ver";
    
    @NotNull
    public static final String SP_CONFIG_PRIVACY_MIN_VER = "privacy_min_ver";
    
    @NotNull
    public static final String SP_CONFIG_PRIVACY_TIME = "privacy_time";
    
    @NotNull
    public static final String SP_VIDEO_PLAYER_FLAG = "sp_video_player_flag";
    
    @NotNull
    public static final String SP_HAVE_NOTIFY_CONTENT_RECOMMEND = "have_notify_content_recommend";
    
    /**
     * The value ends with a space after "have_notify_pop_up_windows". That space is part of the
     * key and is distinct from SP_HAVE_NOTIFY ("have_notify") and
     * SP_HAVE_NOTIFY_CONTENT_RECOMMEND.
     */
    @NotNull
    public static final String SP_HAVE_NOTIFY_POP_UP_WINDOWS = "have_notify_pop_up_windows ";
    
    @NotNull
    public static final String SP_CLEAR_POINT_KEY = "clear_point";
    
    @NotNull
    public static final String SP_FIRST_DOWNLOAD_COMPLETED = "first_download_completed";
    
    @NotNull
    public static final String SP_IS_REPORT_SETTING_NOTIFY_INSTALL = "sp_is_report_setting_notify_install";
    
    @NotNull
    public static final String SP_IS_CLICK_SETTING_NOTIFY_INSTALL = "sp_is_click_setting_notify_install";
    
    @NotNull
    public static final String SP_IS_CLICK_SETTING_NOTIFY_APP_UPDATE = "sp_is_click_setting_notify_app_update";
    
    @NotNull
    public static final String SP_IS_YM_SDK = "sp_is_ym_sdk";
    
    @NotNull
    public static final String SP_AD_LOAD_FAILED = "ad_load_failed";
    
    @NotNull
    public static final String SP_ANALYTICS_TIMES = "analytics_times";
    
    @NotNull
    public static final String SP_AUTO_REFRESH_INTERVAL_TIME = "sp_auto_refresh_interval_time";
    
    @NotNull
    public static final String SP_UPDATED_PROGRESS = "updated_progress";
    
    @NotNull
    public static final String SP_IS_LOAD_PIC = "IS_LOAD_PIC";
    
    /**
     * "wifiEnabled" and SP_KEY_WIFI_ENABLE ("wifiEnable") differ by one trailing letter and are
     * two separate entries.
     */
    @NotNull
    public static final String SP_WIFI_ENABLED = "wifiEnabled";
    
    @NotNull
    public static final String SP_APPUPDATE_REQ_TOTAL_INTERVALTIME = "sp_appupdate_req_total_intervaltime";
    
    @NotNull
    public static final String SP_LAST_APPUPDATE_REQ_TOTAL_INTERVALTIME = "sp_last_appupdate_req_total_intervaltime";
    
    @NotNull
    public static final String SP_LAST_GET_HOM_REC_AD_LIST_INTERVALTIME = "sp_last_get_hom_rec_ad_list_intervaltime";
    
    /**
     * The constant name mixes "Rec" into its capitals, but the value is all lower case. Only the
     * value matters for matching.
     */
    @NotNull
    public static final String SP_LAST_GET_SEARCH_Rec_AD_LIST_INTERVALTIME = "sp_last_get_search_rec_ad_list_intervaltime";
    
    @NotNull
    public static final String SP_LAST_GET_SEARCH_PRE_AD_LIST_INTERVALTIME = "sp_last_get_search_pre_ad_list_intervaltime";
    
    @NotNull
    public static final String SP_LAST_GET_SEARCH_RESULT_AD_LIST_INTERVALTIME = "sp_last_get_search_result_ad_list_intervaltime";
    
    @NotNull
    public static final String SP_LAST_PULL_REFRESH_TIME = "sp_last_pull_refresh_time";
    
    @NotNull
    public static final String SP_LAST_SPLASH_REQ_TIME = "sp_last_splash_req_time";
    
    @NotNull
    public static final String SP_BACKMARKET = "backMarket";
    
    @NotNull
    public static final String SP_IS_UPDATE_MARKET = "is_update_market";
    
    @NotNull
    public static final String SP_COMEMARKET = "comeMarket";
    
    @NotNull
    public static final String SP_START_MARKET_TIME = "start_market_time";
    
    @NotNull
    public static final String SP_LAST_POP_INSTALL_TIME = "lastPopInstallTime";
    
    /**
     * The interstitial keys come in threes, for general and for search use. The TIMES constant
     * maps to a "_ts" value, the TIME constant to "_ms" and the bare one to no suffix. The names
     * differ by one letter, so swapping TIME and TIMES reads the wrong entry.
     */
    @NotNull
    public static final String SP_LAST_INTERSTITIAL_TIMES = "last_interstitial_ts";
    
    @NotNull
    public static final String SP_LAST_INTERSTITIAL_TIME = "last_interstitial_ms";
    
    @NotNull
    public static final String SP_LAST_INTERSTITIAL = "last_interstitial";
    
    @NotNull
    public static final String SP_SEARCH_LAST_INTERSTITIAL_TIMES = "search_last_interstitial_ts";
    
    @NotNull
    public static final String SP_SEARCH_LAST_INTERSTITIAL_TIME = "search_last_interstitial_ms";
    
    @NotNull
    public static final String SP_SEARCH_LAST_INTERSTITIAL = "search_last_interstitial";
    
    @NotNull
    public static final String SP_IS_SHOW_INSTALL = "is_show_install";
    
    @NotNull
    public static final String SP_SEARCH_RECOMMEND_INFO = "search_recommend_info";
    
    @NotNull
    public static final String SP_WIFICONNECT = "wifiConnect";
    
    @NotNull
    public static final String SP_HOMECONF = "homeconf";
    
    @NotNull
    public static final String SP_AUTO_ZEROWHITEPKG = "auto_zerowhitepkg";
    
    @NotNull
    public static final String SP_HOMEZERO = "homezero";
    
    @NotNull
    public static final String SP_HOMEUP = "homeup";
    
    @NotNull
    public static final String SP_HOMEAD = "homeAd";
    
    @NotNull
    public static final String SP_APK_FILE_NAME = "apkFileName";
    
    @NotNull
    public static final String SP_VERSIONAME = "versioname";
    
    @NotNull
    public static final String SP_TEENAGER_MODE = "sp_teenager_mode";
    
    @NotNull
    public static final String SP_TEENAGER_MODE_OS = "sp_teenager_mode_os";
    
    @NotNull
    public static final String SP_TEENAGER_MODE_OS_GENUINE = "sp_teenager_mode_os_genuine";
    
    @NotNull
    public static final String SP_ENABLE_SILENT_INSTALL = "enable_silent_install";
    
    /**
     * The value reads "sp_show_wifi_update" although the constant name says HIDE. Matching depends
     * on the value, so the name can change without moving the entry.
     */
    @NotNull
    public static final String SP_HIDE_WIFI_UPDATE = "sp_show_wifi_update";
    
    @NotNull
    public static final String SP_IS_CREATE_SHORT_CUT = "is_create_short_cut";
    
    @NotNull
    public static final String SP_COOL_PAD_CHECK_UPDATE_TIME = "sp_cool_pad_check_update_time";
    
    @NotNull
    public static final String SP_LAST_REQ_MARKET_WIDGET_TIME = "sp_last_req_market_widget_time";
    
    @NotNull
    public static final String SP_WIDGET_CONFIG_DATA = "sp_widget_config_data";
    
    @NotNull
    public static final String SP_DELETE_PACKAGE = "delete_package";
    
    @NotNull
    public static final String SP_ASSOCIATEMEMBER_ACCOUNT_SWITCH_TIP = "associatememberAccountSwitchTip";
    
    @NotNull
    public static final String SP_ASSOCIATEMEMBER_ACCOUNT_LOGOUT_TIP = "associatememberAccountLogoutTip";
    
    @NotNull
    public static final String SP_ASSOCIATEMEMBER_ACCOUNT_LOGIN_TIP = "associatememberAccountLoginTip";
    
    @NotNull
    public static final String SP_UPDATE_AUTO_FLAG = "updateAutoFlag";
    
    @NotNull
    public static final String SP_USER_UPDATE_AUTO_FLAG = "UserUpdateAutoFlag";
    
    @NotNull
    public static final String SP_DEEPLINK_GO_HOME = "sp_deeplink_go_home";
    
    @NotNull
    public static final String SP_IS_CREATE_TRASH_SHORT_CUT = "is_create_trash_short_cut";
    
    @NotNull
    public static final String SP_FIRST_GET_UPDATE_LIST_TIME = "firstGetUpdateListTime";
    
    @NotNull
    public static final String SP_GET_UPDATE_MILLIS = "getUpdateMillis";
    
    @NotNull
    public static final String SP_BASIC_TO_FULL_MODE = "basicToFullMode";
    
    @NotNull
    public static final String SP_FULL_TO_BASIC_MODE = "fullToBasicMode";
    
    @NotNull
    public static final String SP_IS_HIDE_UPDATE_MANAGE_TOP_TIP = "sp_is_hide_update_manage_top_tip";
    
    @NotNull
    public static final String SP_UPDATEMANAGE_INSTALL_APP_DATA = "updatemanage_install_app_data";
    
    @NotNull
    public static final String SP_SELECT_MODE_FLAG = "sp_select_mode_flag";
    
    @NotNull
    public static final String SP_INSTALL_PACKAGES = "installPackages";
    
    @NotNull
    public static final String SP_SHOW_DISCOUNT_GAME_DESC = "show_discount_game_desc";
    
    /**
     * "IS_IGNORE_TIP" is stored in capitals, as is SP_IS_LOAD_PIC; lower-case versions would be
     * different keys.
     */
    @NotNull
    public static final String SP_IS_IGNORE_TIP = "IS_IGNORE_TIP";
    
    @NotNull
    public static final String SP_NOTIFIED_TIME = "NotifiedTime";
    
    @NotNull
    public static final String SP_LAST_NOTIFY_INSTALL_SUCCESS_LIMIT = "last_notify_install_success_limit";
    
    @NotNull
    public static final String SP_LAST_NOTIFY_INSTALL_SUCCESS_DATE = "last_notify_install_success_date";
    
    @NotNull
    public static final String SP_IS_UPDATE_INSTALL = "is_update_install";
    
    @NotNull
    public static final String SP_DELAY_NOTIFY = "delayNotify";
    
    @NotNull
    public static final String SP_SILENT_INSTALL_UPDATE_TIME = "silent_install_update_time";
    
    @NotNull
    public static final String SP_LAST_VCODE = "last_vcode";
    
    @NotNull
    public static final String SP_AUTO_INSTALL_TIP_KEY = "auto_install_tip";
    
    @NotNull
    public static final String SP_CHECKED_UPDATE_TIME = "checked_update";
    
    @NotNull
    public static final String SP_DELAY_DOWNLOAD = "delayDownload";
    
    @NotNull
    public static final String SP_FIRST_CREATE_SHORT_CUT = "first_create_short_cut";
    
    @NotNull
    public static final String SP_FREE_DELAY = "freeDelay";
    
    @NotNull
    public static final String SP_FREE_NET = "freeNet";
    
    @NotNull
    public static final String SP_FREE_TIME = "freeTime";
    
    /**
     * SP_CONTENT through SP_WAKEUP are short generic words. "state", "title", "url" and "md5" are
     * also the values of Intent constants, so each of those four strings appears in two groups.
     */
    @NotNull
    public static final String SP_CONTENT = "content";
    
    @NotNull
    public static final String SP_DATE = "date";
    
    @NotNull
    public static final String SP_FAIL_NUM = "failNum";
    
    @NotNull
    public static final String SP_FIRST_145 = "first_145";
    
    @NotNull
    public static final String SP_FLOW_INSTALL = "flowInstall";
    
    @NotNull
    public static final String SP_GUID = "guid";
    
    @NotNull
    public static final String SP_HAVE_NOTIFY = "have_notify";
    
    @NotNull
    public static final String SP_HISTORY_DATA = "historyData";
    
    @NotNull
    public static final String SP_LOG_SWITCH = "logSwitch";
    
    @NotNull
    public static final String SP_MAX_SIZE = "maxSize";
    
    @NotNull
    public static final String SP_MD5 = "md5";
    
    @NotNull
    public static final String SP_NICK_NAME = "nickname";
    
    @NotNull
    public static final String SP_AVATAR_URL = "avatarurl";
    
    @NotNull
    public static final String SP_OPEN_ID = "openId";
    
    @NotNull
    public static final String SP_POLICY = "policy";
    
    @NotNull
    public static final String SP_SCHEME = "scheme";
    
    @NotNull
    public static final String SP_SIZE = "size";
    
    @NotNull
    public static final String SP_STATE = "state";
    
    @NotNull
    public static final String SP_TIP_COUNT = "tipCount";
    
    @NotNull
    public static final String SP_TITLE = "title";
    
    @NotNull
    public static final String SP_URL = "url";
    
    @NotNull
    public static final String SP_VERSION_CODE = "versionCode";
    
    @NotNull
    public static final String SP_WAKEUP = "wakeUp";
    
    /**
     * The SP_KEY_WIFI_ keys use camel-case values with a "wifi" prefix. SP_KEY_BG_INSTALL_FLAG
     * sits among them without that prefix.
     */
    @NotNull
    public static final String SP_KEY_WIFI_ENABLE = "wifiEnable";
    
    @NotNull
    public static final String SP_KEY_BG_INSTALL_FLAG = "bgInstallFlag";
    
    @NotNull
    public static final String SP_KEY_WIFI_FGFLAG = "wifiFgflag";
    
    @NotNull
    public static final String SP_KEY_WIFI_EXPIRE = "wifiExpire";
    
    @NotNull
    public static final String SP_KEY_WIFI_EXECTIME = "wifiExectime";
    
    @NotNull
    public static final String SP_KEY_WIFI_VER = "wifiVer";
    
    @NotNull
    public static final String SP_GIFT_RECEIVER = "giftReceiver";
    
    @NotNull
    public static final String SP_GAME_PROMOTE_SHOW_COUNT = "sp_game_promote_show_count";
    
    @NotNull
    public static final String SP_GAME_PROMOTE_SHOW_DATE = "sp_game_promote_show_date";
    
    @NotNull
    public static final String SP_INSTALLED_APK_NAME = "installed_apk_name";
    
    @NotNull
    public static final String SP_INSTALL_SUCCESS_TIP_SHOW_DURATION = "sp_install_success_tip_show_duration";
    
    @NotNull
    public static final String SP_INSTALL_SUCCESS_TIP_NEXT_DURATION = "sp_install_success_tip_next_duration";
    
    @NotNull
    public static final String SP_INSTALL_SUCCESS_TIP_MAX_COUNT = "sp_install_success_tip_max_count";
    
    @NotNull
    public static final String SP_INSTALL_SUCCESS_TIP_LAST_SHOW_TIME = "sp_install_success_tip_last_show_time";
    
    @NotNull
    public static final String SP_INSTALL_SUCCESS_TIP_CURRENT_COUNT = "sp_install_success_tip_current_count";
    
    /**
     * "app_downloadurl_replace" is also the value of INTENT_APP_DOWNLOAD_URL_REPLACE, so the SP
     * and Intent groups each carry this same key text.
     */
    @NotNull
    public static final String SP_APP_DOWNLOADURL_REPLACE = "app_downloadurl_replace";
    
    /**
     * This constant lacks the SP_ prefix, though it sits in the SP group, and its value repeats
     * its name in capitals.
     */
    @NotNull
    public static final String IS_AUTHORIZE_GRANTED = "IS_AUTHORIZE_GRANTED";
    
    @NotNull
    public static final String SP_TEENAGER_PHONE_MARKET_FRAME_URL = "teenagerPhoneMarketFrameUrl";
    
    @NotNull
    public static final String SP_TEENAGER_PHONE_MARKET_CONFIG_INFO = "teenager_phone_market_config_info";
    
    @NotNull
    public static final String SP_TEENAGER_MODE_MARKET_FRAME_URL = "teenagerModeMarketFrameUrl";
    
    @NotNull
    public static final String SP_TEENAGER_MODE_MARKET_CONFIG_INFO = "teenager_mode_market_config_info";
    
    @NotNull
    public static final String SP_GAME_BAR_RED_DOT = "sp_game_bar_red_dot";
    
    @NotNull
    public static final String SP_INSTALL_PACKAGE_NAME = "installPackageName";
    
    @NotNull
    public static final String SP_INTELLIGENT_RECOMMEND = "intelligent_recommend";
    
    @NotNull
    public static final String SP_SEARCH_PRE_PKG_REQ_AD_INTERVAL = "sp_search_pre_pkg_req_ad_interval";
    
    @NotNull
    public static final String SP_SELF_AUTO_UPDATE = "self_auto_update";
    
    /**
     * These self-update agreement and privacy keys mirror the earlier SP_CONFIG_ ones. The values
     * differ only by the "self_update_" prefix, so each set holds its own entries.
     */
    @NotNull
    public static final String SP_SELF_UPDATE_AGREEMENT_MAX_VER = "self_update_agreement_max_ver";
    
    @NotNull
    public static final String SP_SELF_UPDATE_AGREEMENT_MIN_VER = "self_update_agreement_min_ver";
    
    @NotNull
    public static final String SP_SELF_UPDATE_AGREEMENT_TIME = "self_update_agreement_time";
    
    @NotNull
    public static final String SP_SELF_UPDATE_IS_AGREEMENT_UPDATE = "self_update_is_agreement_update";
    
    @NotNull
    public static final String SP_SELF_UPDATE_IS_PRIVACY_UPDATE = "self_update_is_privacy_update";
    
    @NotNull
    public static final String SP_SELF_UPDATE_PRIVACY_MAX_VER = "self_update_privacy_max_ver";
    
    @NotNull
    public static final String SP_SELF_UPDATE_PRIVACY_MIN_VER = "self_update_privacy_min_ver";
    
    @NotNull
    public static final String SP_SELF_UPDATE_PRIVACY_TIME = "self_update_privacy_time";
    
    @NotNull
    public static final String SP_STARTUP_INTERVAL_TIME = "startup_interval_time";
    
    @NotNull
    public static final String SP_STARTUP_SHOW_TIME = "startup_show_time";
    
    /**
     * ONEKEY_SHOW_TIME also lacks the SP_ prefix. It is distinct from SP_STARTUP_SHOW_TIME
     * ("startup_show_time").
     */
    @NotNull
    public static final String ONEKEY_SHOW_TIME = "onekey_show_time";
    
    /**
     * INSTANCE is built once, while the class is initialised, through the private constructor. It
     * is the only instance, and it holds no state, since every key is static. Reading one of the
     * String constants does not by itself initialise the class, because Java treats such constants
     * as compile-time values.
     */
    @NotNull
    public static final Keys INSTANCE = new Keys();

    /**
     * The empty private constructor blocks creation from outside. Only the INSTANCE initialiser
     * above calls it.
     */
    private Keys() {
    }
}
