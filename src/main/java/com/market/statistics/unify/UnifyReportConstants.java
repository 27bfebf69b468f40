/*
 * Holds the fixed string values of a unified reporting protocol as public static final String
 * constants. The groups are action names, first-level module labels (mostly Chinese, a few ASCII),
 * second-level module labels, scene ID codes, settings switch keys, card-type and scene-name tags,
 * ad-aggregation step names, download and install events, content-recommend events and
 * search-source values. The class has no methods or behaviour: callers read the fields directly
 * and get back the literal string, so editing a value changes what every caller passes on. Because
 * each field is a String literal marked static final, Java treats it as a compile-time constant
 * and copies it into calling classes when they are compiled. After changing a value, rebuild
 * everything that uses it, or stale copies stay in code that was compiled earlier.
 */
package com.market.statistics.unify;

/**
 * 统一上报协议常量
 */
public final class UnifyReportConstants {

    /**
     * The private constructor stops other classes from calling new, and the final class cannot be
     * subclassed, so INSTANCE below is the only object of this type that can exist.
     */
    private UnifyReportConstants() {}

    /**
     * This is the single instance, built eagerly when the class is initialised. Every field here
     * is static, so the object holds no state of its own. Anything read through it resolves to the
     * same static constants that UnifyReportConstants.NAME would give.
     */
    public static final UnifyReportConstants INSTANCE = new UnifyReportConstants();

    /******************************************* 行为 *******************************************/

    // 点击
    public static final String CLICK = "click";
    // 展示
    public static final String SHOW = "show";
    // 滑动
    public static final String SLIDE = "slide";
    // 卸载
    public static final String UNINSTALL = "unInstall";
    // 大家还下载了
    public static final String DOWNLOAD_AND_DOWNLOAD = "大家还下载了";
    // 预约成功
    public static final String RESERVE_SUCCESS = "reserveSuccess";

    /******************************************* 模块 *******************************************/

    // 应用
    public static final String FIRST_APP = "应用";
    // 游戏
    public static final String FIRST_GAME = "游戏";
    // 我的
    public static final String FIRST_MINE = "我的";
    // 基本模式主页
    public static final String BASIC_MAIN = "基本模式主页";
    // 首页
    public static final String FIRST_HOME = "首页";
    // 推荐页
    public static final String FIRST_RECOMMEND = "推荐";
    // 首页二楼
    public static final String FIRST_SECOND_FLOOR = "首页二楼";
    // 最近使用
    public static final String FIRST_SECOND_FLOOR_FAST_PLAY_RECORD = "最近使用";
    // 守护宝应用通知下载
    public static final String FIRST_SHOUHUBAO_DOWN = "守护宝应用通知下载";
    // 搜索
    public static final String FIRST_SEARCH = "搜索";
    // 应用详情
    public static final String FIRST_APP_DETAIL = "应用详情";
    // 广告详情
    public static final String FIRST_AD_DETAIL = "广告详情";
    // 应用详情标签
    public static final String FIRST_APP_DETAIL_TAG = "应用详情标签";
    // 应用详情标签页推荐
    public static final String FIRST_APP_DETAIL_TAG_RECOMMEND = "应用详情标签推荐";
    // 全部安装
    public static final String FIRST_INSTALL_ALL = "全部安装";
    // 专区
    public static final String FIRST_ZONE = "专区";
    // 更新管理
    public static final String FIRST_UPDATE_MANAGE = "更新管理";
    // 分类
    public static final String FIRST_CLASSIFICATION = "分类";
    // 预约游戏推送下载
    public static final String FIRST_RESERVED_PUSH_DOWN = "预约游戏推送下载";
    // 预约游戏自动下载
    public static final String FIRST_RESERVED_AUTO_DOWN = "预约游戏自动下载";
    // 我的预约
    public static final String FIRST_MY_RESERVE = "我的预约";
    /**
     * This is the module label for the "more game gift packs" screen. It stands beside
     * FIRST_GIFT_PACK_DETAIL and FIRST_MY_GIFT_PACK and, by name, matches
     * SCENE_ID_GIFT_PACK_MORE_DATA further down. The value is Chinese like most FIRST_ labels, so
     * it has to be matched exactly as written.
     */
    public static final String FIRST_MORE_GIFT_PACK = "更多游戏礼包";
    // 礼包详情
    public static final String FIRST_GIFT_PACK_DETAIL = "礼包详情";
    // 我的礼包
    public static final String FIRST_MY_GIFT_PACK = "我的礼包";

    // 小编推荐
    public static final String FIRST_EDITOR_RECOMMEND = "小编推荐";
    /**
     * Unlike most module labels this value is ASCII with mixed case. String.equals is
     * case-sensitive, so "deeplink" or "DEEPLINK" would not match this constant.
     */
    public static final String FIRST_DEEP_LINK = "DeepLink";
    // 秒玩记录
    public static final String FIRST_FAST_PLAY_RECORD = "秒玩记录";
    // 安装管理
    public static final String FIRST_INSTALL_MANAGE = "安装管理";
    // 安装成功通知
    public static final String FIRST_NOTIFY_INSTALL_SUCCESS = "安装成功通知";
    // 启动页开屏
    public static final String FIRST_SPLASH = "启动页开屏";

    // 专题
    public static final String FIRST_TOPIC = "专题";
    // 排行榜
    public static final String FIRST_RANKING = "榜单";
    // 一键安装
    public static final String FIRST_ONE_KEY_INSTALL = "一键安装";
    /**
     * This module value is written in ASCII camel case, like the two Launcher entries that follow
     * and unlike the Chinese labels around it. Keep the spelling and case exactly as is when
     * comparing or reporting.
     */
    public static final String FIRST_FREEME_GO_PUSH = "FreemeGoPush";
    // Launcher 快捷方式
    public static final String FIRST_LAUNCHER_SHORTCUTS = "LauncherShortcuts";
    // Launcher 小部件
    public static final String FIRST_LAUNCHER_WIDGET = "LauncherWidget";
    // 零流量
    public static final String FIRST_AUTO_UPDATE = "零流量";
    // 小游戏
    public static final String FIRST_WX_MINI_GAME = "小游戏";
    // H5
    public static final String FIRST_H5 = "H5";
    // KV
    public static final String FIRST_KV = "KV";
    // H5活动页
    public static final String FIRST_PAGE_H5_WEB = "H5活动页";
    // 推送H5活动页
    public static final String FIRST_PUSH_H5_WEB = "推送H5活动页";

    /******************************************* 二级模块 *******************************************/

    // 推荐

    // 详情页返回推荐
    public static final String DETAIL_BACK_REC = "详情页返回推荐";

    // 搜索

    // 搜索首页
    public static final String SECOND_SEARCH_HOME = "搜索首页";
    // 预搜索
    public static final String SECOND_PRE_SEARCH = "预搜索";
    // 搜索结果
    public static final String SECOND_SEARCH_RESULT = "搜索结果";

    // 应用详情

    // 应用详情轮播图
    public static final String SECOND_APP_DETAIL_BANNER = "应用详情轮播图";
    // 应用详情介绍
    public static final String SECOND_APP_DETAIL_INTRODUCE = "应用详情介绍";
    // 应用详情推荐
    public static final String SECOND_APP_DETAIL_RECOMMEND = "应用详情推荐";

    /**
     * This second-level module label is for full-screen video on the app detail page. It joins the
     * banner, introduce and recommend labels above as a fourth sub-area of FIRST_APP_DETAIL by
     * naming.
     */
    public static final String SECOND_APP_DETAIL_VIDEO_FULLSCREEN = "应用详情全屏视频";

    // 广告详情介绍
    public static final String SECOND_AD_DETAIL_INTRODUCE = "广告详情介绍";

    // 应用广告混合

    public static final String MERGE = "应用广告混合";

    // 横向列表

    public static final String HORIZONTAL_LIST = "横向列表";
    /**
     * These are numbered variants of HORIZONTAL_LIST. Each one is a separate string: "横向列表" does
     * not equal "横向列表1", so code that compares against the base value will not match any numbered
     * variant. The four numbers match, by name, the four
     * SCENE_ID_APP_DETAIL_RECOMMEND_HORIZONTAL_LIST_ constants below.
     */
    public static final String HORIZONTAL_LIST_1 = "横向列表1";
    public static final String HORIZONTAL_LIST_2 = "横向列表2";
    public static final String HORIZONTAL_LIST_3 = "横向列表3";
    public static final String HORIZONTAL_LIST_4 = "横向列表4";

    // 纵向列表

    public static final String VERTICAL_LIST = "纵向列表";

    // 游戏推广弹窗

    public static final String SECOND_GAME_PROMOTE_DIALOG = "推广弹窗";

    // 静默安装结果
    public static final String OTHER_SILENT_INSTALL_RESULT = "静默安装结果";


    // 安全服务广播安装弹框
    public static final String OTHER_SECURITY_INSTALL = "安全服务广播安装";
    // 直接弹框安装弹框
    public static final String OTHER_PROMPT_INSTALL = "直接弹框安装";
    // 安装中断弹框
    public static final String OTHER_INSTALL_INTERRUPTED = "安装中断";

    // 活动页安装应用弹框

    public static final String SECOND_ACTIVITY_INSTALL_SINGLE_APP = "活动页安装应用弹框";

    /******************************************* 场景Id *******************************************/

    /**
     * 首页
     */
    // 推荐页双列表场景ID
    public static final String SCENE_ID_HOME_RECOMMEND = "102AWN1";
    // 首页第一个横向列表
    public static final String SCENE_ID_HOME_FIRST_HORIZONTAL = "101AWN101";
    // 首页横向列表
    public static final String SCENE_ID_HOME_FIRST_HORIZONTAL_YHJX = "101AWS122";
    /**
     * This is one more home-page horizontal-list scene ID, sitting next to the _YHJX variant
     * above. The code is used only as an opaque string here and should be copied exactly, not
     * built from parts.
     */
    public static final String SCENE_ID_HOME_FIRST_HORIZONTAL_SXRM = "101AWN107";
    // 推荐兜底场景ID
    public static final String SCENE_ID_HOME_REC_FALLBACK = "101AWT001";

    // 大家还下载了场景ID
    public static final String SCENE_ID_DOWNLOAD_AND_DOWNLOAD = "101AWZ001";

    /**
     * 搜索
     */

    // 推荐位合并场景ID
    public static final String SCENE_ID_SEARCH_HOME_MERGE = "102AWF101";
    /**
     * This is the merged scene ID for pre-search. It shares its last six characters with
     * SCENE_ID_SEARCH_PRE_SINGLE_LINE and differs only in the first three. The two are easy to
     * swap by mistake, and a swap would still compile without complaint.
     */
    public static final String SCENE_ID_SEARCH_PRE_MERGE = "101AWF201";
    // 推荐位搜索推荐位单列表场景id
    public static final String SCENE_ID_SEARCH_PRE_SINGLE_LINE = "102AWF201";
    /**
     * This is the merged scene ID for search results. It has the same relationship to
     * SCENE_ID_SEARCH_RESULT_SINGLE_LINE as the pre-search pair: identical tail, different first
     * three characters.
     */
    public static final String SCENE_ID_SEARCH_RESULT_MERGE = "101AWF301";
    // 推荐位搜索推荐位单列表场景id
    public static final String SCENE_ID_SEARCH_RESULT_SINGLE_LINE = "102AWF301";

    /**
     * 应用详情
     */

    // 应用详情介绍段
    public static final String SCENE_ID_APP_DETAIL_INTRODUCE_MERGE_1 = "101AWX101";
    /**
     * This is the scene ID for the horizontal list inside the app-detail introduce section. It
     * sits between the two introduce merge IDs, and the three values run 101AWX101, 101AWX102,
     * 101AWX103 in order.
     */
    public static final String SCENE_ID_APP_DETAIL_INTRODUCE_HORIZONTAL_LIST = "101AWX102";
    /**
     * This is the second merged scene ID for the introduce section. It is a separate code from
     * SCENE_ID_APP_DETAIL_INTRODUCE_MERGE_1, so the two cannot stand in for each other.
     */
    public static final String SCENE_ID_APP_DETAIL_INTRODUCE_MERGE_2 = "101AWX103";

    /**
     * 应用详情推荐
     */

    // 应用详情推荐合并场景ID
    public static final String SCENE_ID_APP_DETAIL_RECOMMEND_MERGE = "101AWX201";
    // 应用详情推荐第一个横向列表
    public static final String SCENE_ID_APP_DETAIL_RECOMMEND_HORIZONTAL_LIST_1 = "101AWX202";
    // 应用详情推荐第二个横向列表
    public static final String SCENE_ID_APP_DETAIL_RECOMMEND_HORIZONTAL_LIST_2 = "101AWX203";
    // 应用详情推荐第三个横向列表
    public static final String SCENE_ID_APP_DETAIL_RECOMMEND_HORIZONTAL_LIST_3 = "101AWX204";
    // 应用详情推荐第四个横向列表
    public static final String SCENE_ID_APP_DETAIL_RECOMMEND_HORIZONTAL_LIST_4 = "101AWX205";

    /**
     * This is the merged scene ID for the install-manage screen. Its two horizontal-list IDs
     * follow with the same stem and the endings 002 and 003.
     */
    public static final String SCENE_ID_INSTALL_MANAGE_MERGE = "101AWH001";
    // 安装管理第一个横向列表
    public static final String SCENE_ID_INSTALL_MANAGE_HORIZONTAL_LIST_1 = "101AWH002";
    // 安装管理第二个横向列表
    public static final String SCENE_ID_INSTALL_MANAGE_HORIZONTAL_LIST_2 = "101AWH003";

    /**
     * 我的
     */
    public static final String SCENE_ID_MINE_MERGE = "101AWL001";

    /**
     * This is the scene ID that matches, by name, the FIRST_ONE_KEY_INSTALL module label. It has
     * no other variant in this class.
     */
    public static final String SCENE_ID_ONE_KEY_INSTALL = "101AWA101";

    // 深度链接，应用详情竖向列表
    public static final String SCENE_ID_DEEPLINK_APP_DETAIL_VERTICAL_LIST = "101AWX301";

    /**
     * This scene ID is named only by its suffix, which is used here as it stands. Its value shares
     * the tail AWH001 with SCENE_ID_INSTALL_MANAGE_MERGE and differs in the first three
     * characters, which are the same as SCENE_ID_GAME_PROMOTE's.
     */
    public static final String SCENE_ID_XSFL = "701AWH001";
    /**
     * This is the merged scene ID for update management. It matches the FIRST_UPDATE_MANAGE module
     * label by name.
     */
    public static final String SCENE_ID_UPDATE_MANAGE_MERGE = "101AWG001";
    /**
     * This is the horizontal-list scene ID for update management. It has the same stem as the
     * merge ID above and ends in 002 instead of 001.
     */
    public static final String SCENE_ID_UPDATE_MANAGE_HORIZONTAL_LIST = "101AWG002";

    // 全量预约
    public static final String SCENE_ID_ALL_RESERVE_LIST = "102GWG187";
    // 游戏礼包更多数据
    public static final String SCENE_ID_GIFT_PACK_MORE_DATA = "102GWG188";
    // 推广弹窗
    public static final String SCENE_ID_GAME_PROMOTE = "701GWG201";

    /**
     * 设置开关
     */
    public static final String SWITCH_APP_UPDATE_NOTIFICATION = "appUpdateNotification";
    /**
     * This settings switch key is for pop-up window content. It is grouped with
     * SWITCH_APP_UPDATE_NOTIFICATION under the settings switch heading.
     */
    public static final String SWITCH_POPUPWINDOWS_CONTENT = "popUpWindowsContent";
    /**
     * This is a separate key from SWITCH_POPUPWINDOWS_CONTENT: the value adds "Default" to the
     * end. Code that reads one key does not see a value stored under the other.
     */
    public static final String SWITCH_POPUPWINDOWS_CONTENT_DEFAULT = "popUpWindowsContentDefault";

    // 小编推荐场景ID
    public static final String SCENE_ID_EDITOR_RECOMMEND = "102AXB101";

    /**
     * This value is lower case with an underscore, unlike the camel-case event names elsewhere in
     * the class. Use it exactly as spelled.
     */
    public static final String RIDE_WIDE = "ride_wide";


    // 卡片形式
    public static final String SCENE_TYPE_APP_1 = "app_1";
    /**
     * These are card-type tags that follow a kind_number pattern. For module, the numbers 1 to 4
     * exist.
     */
    public static final String SCENE_TYPE_MODULE_1 = "module_1";
    public static final String SCENE_TYPE_MODULE_2 = "module_2";
    public static final String SCENE_TYPE_MODULE_3 = "module_3";
    public static final String SCENE_TYPE_MODULE_4 = "module_4";
    /**
     * Of the card kinds here, only module and title have more than one number: module runs 1 to 4
     * and title runs 1 to 5. Every other kind exists only as _1.
     */
    public static final String SCENE_TYPE_PIC_1 = "pic_1";

    /**
     * These tags carry on the kind_number pattern of the card-type list above. Any unlisted
     * number, such as "topic_2", has no constant in this class.
     */
    public static final String SCENE_TYPE_TOPIC_1 = "topic_1";
    public static final String SCENE_TYPE_VIDEO_1 = "video_1";
    public static final String SCENE_TYPE_WEB_1 = "web_1";
    public static final String SCENE_TYPE_PKG_1 = "pkg_1";
    public static final String SCENE_TYPE_TITLE_1 = "title_1";
    public static final String SCENE_TYPE_TITLE_2 = "title_2";
    public static final String SCENE_TYPE_TITLE_3 = "title_3";
    public static final String SCENE_TYPE_TITLE_4 = "title_4";
    /**
     * title_5 is the highest title variant defined, so the title tags cover exactly 1 through 5.
     */
    public static final String SCENE_TYPE_TITLE_5 = "title_5";

    /**
     * These scene-name values start with a capital letter and have no number, so "App" is a
     * different string from the card tag "app_1" even though they name the same kind.
     */
    public static final String SCENE_NAME_APP = "App";
    public static final String SCENE_NAME_TOPIC = "Topic";
    public static final String SCENE_NAME_PKG = "Pkg";

    /************************************广告聚合 广告********************************/
    public static final String AD_CLEAR = "adClear";
    //1 请求广告
    public static final String REQUEST_AD = "requestAd";

    //2 有合适的广告，返回结果
    public static final String RESULT_AD = "resultAd";

    //3 包名为空， 无法竞价
    public static final String AD_PKGNAME_IS_NULL = "adPkgNameIsNull";

    //4 报价为0，无法竞价
    public static final String AD_PRICE_IS_NULL = "adPriceIsNull";

    //5 被过滤，不下载
    public static final String AD_FILTRATION_NO_DOWNLOAD = "adFiltrationNoDownload";

    //6 包名不一致，竞价失败
    public static final String AD_PKGNAME_UNLIKE = "adPkgNameUnlike";

    //7 竞价成功
    public static final String AD_BIDDING_SUCCESS = "adBindingSuccess";

    //8 竞价失败
    public static final String AD_BIDDING_FAIL = "adBindingFail";

    //9 展示广告
    public static final String AD_SHOW = "adShow";

    //10 点击广告
    public static final String AD_CLICK = "adClick";

    //11 去详情页
    public static final String AD_CLICK_TO_DETAIL = "goAdDetail";

    //12  详情页点击下载
    public static final String AD_CLICK_IN_DETAIL_DOWNLOAD = "detailAdDownload";

    //13 详情页点击暂停
    public static final String AD_CLICK_IN_DETAIL_PAUSE = "detailAdPause";

    //14 广告下载
    public static final String AD_DOWNLOAD_FAIL = "adDownloadFail";
    /**
     * By the numbered comments in this group, this shares step 14 with AD_DOWNLOAD_FAIL, as the
     * finished outcome of an ad download. Step 15, AD_INSTALL_FINISH, comes next. AD_CLEAR at the
     * top of the group carries no step number.
     */
    public static final String AD_DOWNLOAD_FINISH = "adDownloadFinish";

    //15 广告安装完成
    public static final String AD_INSTALL_FINISH = "adInstallFinish";

    /*************************************搜索最近使用应用********************************/


    //最近使用检索
    public static final String AD_SEARCHPREAPP_TORESULT = "adSearchPreAppToResult";
    //替换  最近使用应用
    public static final String REPLACE_SEARCHPREAPP_TORESULT = "replaceSearchPreAppToResult";
    //插入  最近使用应用
    public static final String INSET_SEARCHPREAPP_TORESULT = "insetSearchPreAppToResult";

    /*************************安装成功通知************************************/
    // 展示
    public static final String INSTALL_SUCCESS_TIP_SHOW = "installTipShow";
    // 点击
    public static final String INSTALL_SUCCESS_TIP_CLICK = "installTipClick";

    /*************************设置页********************************/
    public static final String SETTING_SWITCH_OPERATE = "switchOperate";

    /*************************下载********************************/
    // 下载开始
    public static final String DOWNLOAD_START = "downloadStart";
    /**
     * This event is for a download that resumes. Its value differs from DOWNLOAD_START, so the two
     * reach the report as separate events.
     */
    public static final String DOWNLOAD_RESUME = "downloadResume";
    // 下载手动开始
    public static final String DOWNLOAD_START_CLICK = "downloadStartClick";
    // 下载自动开始
    public static final String DOWNLOAD_START_AUTO = "downloadStartAuto";
    // 安装开始，下载完成后发起安装
    public static final String INSTALL_START = "installStart";
    // 安装结束，正常情况（会显示安装成功和直接打开）
    public static final String INSTALL_FINISH = "installFinish";
    // 下载完成
    public static final String DOWNLOAD_FINISH = "downloadFinish";
    // 下载失败
    public static final String DOWNLOAD_FAIL = "downloadFail";
    // 下载暂停
    public static final String DOWNLOAD_PAUSE = "downloadPause";

    // 下载失败原因，删除资源
    public static final String DOWNLOAD_FAIL_REASON_REMOVE = "downloadFailRemove";

    // 按钮点击
    public static final String CLICK_BUTTON = "clickButton";
    // 安装结果
    public static final String INSTALL_RESULT = "installResult";
    // 安装子原因，手动安装
    public static final String INSTALL_BY_CLICK = "installByClick";
    // 安装子原因，自动安装
    public static final String INSTALL_BY_AUTO = "installByAuto";
    // 下载完成后弹出安装对话框
    public static final String DIALOG_SHOW = "dialogShow";
    // 下载原因,暂停所有，无网
    public static final String DOWNLOAD_PAUSE_ALL_REASON_NO_NET = "downloadPauseAllNoNet";
    // 下载原因,暂停所有，网络切换
    public static final String DOWNLOAD_PAUSE_ALL_REASON_NET_CHANGE = "downloadPauseAllNetChange";
    // 下载原因,暂停所有，因App退出
    public static final String DOWNLOAD_PAUSE_ALL_REASON_EXIT = "downloadPauseAllExit";
    // 下载原因,暂停所有，因学生模式
    public static final String DOWNLOAD_PAUSE_ALL_REASON_STUDENT = "downloadPauseAllStudent";
    // 下载原因,暂停所有，因隐私协议
    public static final String DOWNLOAD_PAUSE_ALL_REASON_PRIVACY = "downloadPauseAllPrivacy";
    // 下载原因,暂停所有，因基本模式
    public static final String DOWNLOAD_PAUSE_ALL_REASON_BASIC = "downloadPauseAllBasic";

    /*************************内容推荐********************************/

    // 浏览详情
    public static final String OPEN = "open";
    // 浏览详情时长
    public static final String EVENT_BROWSING_TIME = "eventBrowsingTime";
    // 内容推荐开关
    public static final String SWITCH_CONTENT_RECOMMEND = "contentRecommend";
    // 点击详情页游戏推荐
    public static final String CLICK_RECOMMEND = "clickDetailsGameRecommend";
    // 视频播放完成
    public static final String VIDEO_COMPLETED = "videoCompleted";
    // 从详情页返回
    public static final String CLICK_DETAIL_BACK = "clickDetailBack";
    // 从ylh广告详情页返回
    public static final String CLICK_YLH_AD_DETAIL_BACK = "clickYlhAdDetailBack";
    // 您有什么建议
    public static final String CLICK_YOUR_THOUGHT = "clickYourThought";
    // 提交您的见解
    public static final String COMMIT_YOUR_THOUGHT = "commitYourThought";

    /*************************dp 结果********************************/

    public static final String DP_LIVE_SUCCESS = "dpLiveSuccess";

    /**
     * This is the failure counterpart to DP_LIVE_SUCCESS, and the two values make up the "dp 结果"
     * group. Their names differ only in the last word, Success or Fail.
     */
    public static final String DP_LIVE_FAIL = "dpLiveFail";


    /*************************展开详情描述********************************/

    public static final String EXPAND_DETAIL_UPDATE_DESC = "expandDetailUpdateDesc";

    /**
     * This event is for expanding the app description on the detail page. It is paired with
     * EXPAND_DETAIL_UPDATE_DESC, which covers the update-notes description.
     */
    public static final String EXPAND_DETAIL_APP_DESC = "expandDetailAppDesc";


    /************************** 搜索 ********************************/
    public static final String GO_SEARCH_CLICK = "goSearchClick";

    //搜索热词弹出展示
    public static final String SEARCH_HOT_WORDS_SHOW = "hotWordsShow";
    //搜索热词点击
    public static final String SEARCH_HOT_WORDS_CLICK = "hotWordsClick";
    //搜索框弹出
    //- from: 上报是由哪一种搜索词触发的
    //  enum customSearch: 点击自定义搜索词触发
    //  enum scrollWords: 点击滚动搜索词触发
    //  enum hotWords: 点击热门搜索触发
    //  enum searchHistory: 点击搜索历史触发
    //  enum preRelation: 点击预搜索关联触发
    //  clickPreAppButton : 点击最近使用应用触发
    //  detailLabel：点击详情页的标签触发
    //  detailDeeplink：点击详情页的链接触发
    //  externalIntent：非市场内跳转行为（外部跳转进入市场）
    public static final String SEARCH_FROM_CUSTOM = "customSearch";
    /**
     * These are the remaining values of the "from" enumeration listed above. Each is spelled
     * exactly as in that list, so a new search source needs both a constant here and an entry in
     * the list to keep the two in step.
     */
    public static final String SEARCH_FROM_SCROLL_WORDS = "scrollWords";
    public static final String SEARCH_FROM_HOT_WORDS = "hotWords";
    public static final String SEARCH_FROM_SEARCH_HISTORY = "searchHistory";
    public static final String SEARCH_FROM_PRE_RELATION = "preRelation";
    public static final String SEARCH_FROM_CLICK_PRE_APP_BUTTON = "clickPreAppButton";
    public static final String SEARCH_FROM_DETAIL_LABEL = "detailLabel";
    public static final String SEARCH_FROM_DETAIL_DEEPLINK = "detailDeeplink";
    /**
     * This source stands for entry from outside the market. It is the only value in the list not
     * tied to an on-screen search element.
     */
    public static final String SEARCH_FROM_EXTERNAL_INTENT = "externalIntent";


    /************************** 游戏推广弹窗 ********************************/
    //弹窗点击
    public static final String GAME_PROMOTE_CLICK_BUTTON = "clickPromoteButton";
    /**
     * This is the click on the promotion dialog's image, alongside the button click above.
     * Together with SECOND_GAME_PROMOTE_DIALOG and SCENE_ID_GAME_PROMOTE, these values name the
     * dialog's module, scene and click targets.
     */
    public static final String GAME_PROMOTE_CLICK_IMG = "clickPromoteImg";
    /**
     * This is the close click, the third click value for the promotion dialog. Like the other two,
     * its value is camel case and begins with "clickPromote".
     */
    public static final String GAME_PROMOTE_CLICK_CLOSE = "clickPromoteClose";
}
