/*
 * Sends each market server request through one of four Api instances and returns that instance's
 * nullable response. Most calls take a request object, pass it through getBody (which adds
 * terminal info and a trace id and turns it into JSON), log it with logRequest, and then call the
 * Api with that JSON and a header from DeviceInfoCache.buildMessageHeader. Each of these calls
 * uses a single numeric code for both the log line and the header. The report calls that take a
 * ready-made payload skip getBody, and the two upload calls build multipart parts without logging
 * or a header.
 */
package com.obtezo.market.network.source

import com.google.gson.GsonBuilder
import com.market.classification.bean.CateListReq
import com.market.classification.bean.CateListResp
import com.market.classification.bean.CateResp
import com.market.classification.bean.SortLeftReq
import com.market.classification.bean.SortLeftResp
import com.market.classification.bean.SortRightReq
import com.market.classification.bean.SortRightResp
import com.market.net.BlockReq
import com.market.net.data.UploadAvatarResp
import com.market.net.data.UploadImageResp
import com.market.net.request.AppDetailReq
import com.market.net.request.BaseReq
import com.market.net.request.CommentReq
import com.market.net.request.GameBarReq
import com.market.net.request.GamePromoteReq
import com.market.net.request.GetAppsUpdateReq
import com.market.net.request.GetLabelAppListReq
import com.market.net.request.GetSingleRecommendDdReq
import com.market.net.request.IntelligentRecommendReq
import com.market.net.request.NoSearchReq
import com.market.net.request.ReserveOperationReq
import com.market.net.request.UserFeedbackReq
import com.market.net.response.ApkInstallAndVerifyResp
import com.market.net.response.AppDetailResp
import com.market.net.response.BaseInfo
import com.market.net.response.GameBarResp
import com.market.net.response.GamePromoteResp
import com.market.net.response.GetAppsUpdateResp
import com.market.net.response.GetIntelligentRecommendResp
import com.market.net.response.GetLabelAppListResp
import com.market.net.response.GetMarketWidgetResp
import com.market.net.response.GetNewOneKeyInstallListResp
import com.market.net.response.GetPageAssemblyListResp
import com.market.net.response.GetSearchHotRecommendResp
import com.market.net.response.GetStartPageResp
import com.market.net.response.NoSearchResp
import com.market.net.response.ReserveOperationResp
import com.market.net.response.ReservedDownAppResp
import com.market.net.response.SearchHotWordsResp
import com.market.net.response.SearchPreResp
import com.market.net.response.SearchResultResp
import com.market.net.response.SelfUpdateResp
import com.market.net.response.SelfUpdateTimeResp
import com.market.statistics.hwapi.GetHwApiReportReq
import com.market.statistics.hwapi.GetHwApiReportResp
import com.market.statistics.yingyongbao.GetYybReportReq
import com.market.statistics.yingyongbao.GetYybReportResp
import com.obtezo.app.MarketApplication
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.StackTraceUtil
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.bean.detail.AppDetailAgeGradingReq
import com.obtezo.market.bean.detail.AppDetailAgeGradingResp
import com.obtezo.market.bean.detail.AppDetailTagReq
import com.obtezo.market.bean.detail.AppDetailTagResp
import com.obtezo.market.bean.home.CommonReq
import com.obtezo.market.bean.mine.GetGiftPackReq
import com.obtezo.market.bean.mine.GetGiftPackResp
import com.obtezo.market.bean.mine.MoreGiftPackReq
import com.obtezo.market.bean.mine.MoreGiftPackResp
import com.obtezo.market.bean.mine.MyGiftPackReq
import com.obtezo.market.bean.mine.MyGiftPackResp
import com.obtezo.market.bean.mine.MyReserveReq
import com.obtezo.market.bean.mine.MyReserveResp
import com.obtezo.market.bean.recently.RemoveWXGameReq
import com.obtezo.market.bean.search.SearchPreReq
import com.obtezo.market.bean.search.SearchResultReq
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordReq
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordResp
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerReq
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerResp
import com.obtezo.market.bean.teenager.TeenagerSwitchReq
import com.obtezo.market.bean.teenager.TeenagerUpdatePasswordReq
import com.obtezo.market.network.ApiConstants
import com.obtezo.market.network.api.Api
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.terminal.DeviceInfoCache
import domain.DomainUtil

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 无数据模型转化，直接执行网络请求的内容
 */
object Repository {

    /**
     * Tag used by logRequest; it is the simple class name of this object.
     */
    private val TAG = Repository::class.java.simpleName

    // 打印网络请求
    private const val logRequest = true

    /**
     * The four Api references are read once, when the object is first initialised, and reused by
     * every call. Most methods use baseApi, the reportOld* pair uses totalApi, and the uploads use
     * uploadImageApi or accountApi.
     */
    val baseApi: Api = Api.baseApi
    val totalApi: Api = Api.oldReportApi
    val uploadImageApi: Api = Api.uploadImageApi
    val accountApi: Api = Api.accountApi

    /**
     * 生成请求体，traceId为空时使用新的会话id
     */
    private fun getBody(req: BaseReq, traceId: String? = null): String {
        // A null, empty or blank traceId falls back to SnowFlakeUtil.sessionId, so calls made
        // without a tag share that id. For example, getPageData(req, null) and getPageData(req, "
        // ") both send the session id, while getPageData(req, "abc") sends "abc".
        val id = if (traceId.isNullEmptyOrBlank()) {
            SnowFlakeUtil.sessionId
        } else {
            // The !! cannot fail here, because the branch runs only after isNullEmptyOrBlank has
            // returned false for traceId.
            traceId!!
        }
        // Logs the id passed in next to the id actually used, so a fallback to the session id
        // shows up in the debug log.
        MarketLog.debugWithTag(
            "t_traceId", "origin traceId is $traceId , current is $id"
        )
        // The trace id is set on the object returned by cloneInfo, not on the one getTerminalInfo
        // returns directly.
        val info = DeviceInfoCache.getTerminalInfo(MarketApplication.getRootContext()).cloneInfo()
        info.traceId = id
        // This mutates the caller's request: after the call, req.terminalInfo holds the info
        // carrying the chosen trace id. Any fields a caller sets on req must be set before getBody
        // runs, or they are not in the JSON.
        req.terminalInfo = info
        // A new Gson instance is built on every call. With excludeFieldsWithoutExposeAnnotation,
        // only fields marked @Expose are written, so a field added to a request class without that
        // annotation is silently left out of the body.
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(req)
    }

    /**
     * 打印请求日志
     */
    private fun logRequest(desc: String, url: String, code: Int, body: String) {
        // logRequest is a compile-time true constant, so every call prints the description, URL
        // label, code and body on separate lines through printLongLog.
        if (logRequest) {
            StackTraceUtil.printLongLog(
                TAG, "Request>>>>>\n" + url + "\n" + desc + "\n" + code + "\n" + body
            )
        }
    }

    /**
     * 应用宝游戏
     */
    suspend fun getYYBGames(
        req: BaseReq
    ): GetLabelAppListResp? {
        // Although it is named url, this value is the JSON body from getBody. It is both logged
        // and sent as the request content, a naming pattern repeated across the methods below.
        val url = getBody(req)
        // The URL passed to logRequest only labels the log line; the endpoint is chosen by the Api
        // method called next.
        logRequest("应用宝游戏API", DomainUtil.MARKET_URL, 101163, url)
        // The numeric code goes to both logRequest and buildMessageHeader. When changing a code,
        // change both so the log still matches the header.
        return baseApi.getYYBGames(
            DeviceInfoCache.buildMessageHeader(
                101163
            ),
            url
        )
    }

    /**
     * 获取自更新时间间隔
     */
    suspend fun getSelfUpdateTimes(
        req: BaseReq
    ): SelfUpdateTimeResp? {
        // The call shape is the same as in getYYBGames: serialize with a fresh session trace id,
        // log, then call baseApi with the header code.
        val url = getBody(req)
        logRequest("获取自更新时间间隔", DomainUtil.MARKET_URL, 101130, url)
        return baseApi.getSelfUpdateTimes(
            DeviceInfoCache.buildMessageHeader(
                101130
            ),
            url
        )
    }

    /**
     * 配置
     */
    suspend fun getConfig(
        req: BaseReq
    ): ApkInstallAndVerifyResp? {
        // The body carries the session trace id, because getBody gets no traceId argument here.
        val url = getBody(req)
        logRequest("配置", DomainUtil.MARKET_URL, 101139, url)
        return baseApi.getConfig(
            DeviceInfoCache.buildMessageHeader(
                101139
            ),
            url
        )
    }

    /**
     * 获取启动页
     */
    suspend fun getStartPage(
        req: BaseReq
    ): GetStartPageResp? {
        // Same flow as the other single-argument calls; only the description, the code and the
        // response type differ.
        val url = getBody(req)
        logRequest("启动页", DomainUtil.MARKET_URL, 101136, url)
        return baseApi.getStartPage(
            DeviceInfoCache.buildMessageHeader(
                101136
            ),
            url
        )
    }

    /**
     * 检查自更新
     */
    suspend fun checkSelfUpdate(
        req: BaseReq
    ): SelfUpdateResp? {
        // The code here is 103001, outside the 101xxx range used by most baseApi calls in this
        // object. It is passed unchanged to both the log and the header.
        val url = getBody(req)
        logRequest("自更新", DomainUtil.MARKET_URL, 103001, url)
        return baseApi.checkSelfUpdate(
            DeviceInfoCache.buildMessageHeader(
                103001
            ),
            url
        )
    }

    /**
     * 桌面市场widget数据
     */
    suspend fun getMarketWidgetData(
        req: BaseReq
    ): GetMarketWidgetResp? {
        // The body comes from a new BaseReq instead of the req parameter, so nothing the caller
        // set on req is serialized or sent.
        val url = getBody(BaseReq())
        logRequest("请求获取桌面市场widget数据", DomainUtil.MARKET_URL, 101148, url)
        return baseApi.getMarketWidgetData(
            DeviceInfoCache.buildMessageHeader(
                101148
            ),
            url
        )
    }

    /**
     * 页面数据
     */
    suspend fun getPageData(
        req: BlockReq,
        tag: String?
    ): GetPageAssemblyListResp? {
        // The installed-app list is copied onto the request before getBody, because getBody
        // serializes immediately. Setting it after that line would leave it out of the body.
        req.appList = Constants.installedAppList
        // tag is passed as the trace id, so callers can tie this page request to an earlier one. A
        // null or blank tag falls back to the session id.
        val url = getBody(req, tag)
        logRequest("页面数据", DomainUtil.MARKET_URL, 101154, url)
        return baseApi.getPageData(
            DeviceInfoCache.buildMessageHeader(
                101154
            ), url
        )
    }

    /**
     * 应用详情
     */
    suspend fun getAppDetail(
        req: AppDetailReq
    ): AppDetailResp? {
        // Only the session trace id is used, since getAppDetail takes no tag.
        val url = getBody(req)
        logRequest("应用详情", DomainUtil.MARKET_URL, 101031, url)
        return baseApi.getAppDetail(
            DeviceInfoCache.buildMessageHeader(
                101031
            ), url
        )
    }

    /**
     * 一键安装
     */

    suspend fun getOneKeyInstall(
        req: CommonReq
    ): GetNewOneKeyInstallListResp? {
        // CommonReq is serialized with the session trace id and sent under code 101140.
        val url = getBody(req)
        logRequest("一键安装", DomainUtil.MARKET_URL, 101140, url)
        return baseApi.getOneKeyInstall(
            DeviceInfoCache.buildMessageHeader(
                101140
            ), url
        )
    }

    /**
     * 应用更新列表
     */

    suspend fun getUpdateApps(
        req: GetAppsUpdateReq
    ): GetAppsUpdateResp? {
        // The update list request is sent as given; this method does not attach an installed-app
        // list, unlike getPageData.
        val url = getBody(req)
        logRequest("获取应用更新列表", DomainUtil.MARKET_URL, 101134, url)
        return baseApi.getUpdateApps(
            DeviceInfoCache.buildMessageHeader(
                101134
            ), url
        )
    }

    /**
     * 安装管理-为你优选(排行)
     */

    suspend fun getInstallManageRanking(
        req: CommonReq
    ): GetSearchHotRecommendResp? {
        // Both this method and getSearchHotRecommend return GetSearchHotRecommendResp, but they
        // send different header codes (101132 and 101131) and call different Api methods.
        val url = getBody(req)
        logRequest("安装管理-为你优选", DomainUtil.MARKET_URL, 101132, url)
        return baseApi.getInstallManageRanking(
            DeviceInfoCache.buildMessageHeader(
                101132
            ), url
        )
    }

    /**
     * 搜索首页-热搜应用
     */

    suspend fun getSearchHotRecommend(
        req: CommonReq
    ): GetSearchHotRecommendResp? {
        val url = getBody(req)
        logRequest("搜索首页-热搜应用", DomainUtil.MARKET_URL, 101131, url)
        return baseApi.getSearchHotRecommend(
            DeviceInfoCache.buildMessageHeader(
                101131
            ), url
        )
    }

    /**
     * 智能推荐
     */

    suspend fun getRecommend(
        req: IntelligentRecommendReq, tag: String?
    ): GetIntelligentRecommendResp? {
        // As in getPageData, the installed-app list is attached before serialization and tag
        // becomes the trace id.
        req.appList = Constants.installedAppList
        val url = getBody(req, tag)
        logRequest("智能推荐", DomainUtil.MARKET_URL, 101166, url)
        return baseApi.getRecommend(
            DeviceInfoCache.buildMessageHeader(
                101166
            ), url
        )
    }

    /**
     * 应用详情tab页
     */
    suspend fun getAppDetailTagList(
        req: AppDetailTagReq
    ): AppDetailTagResp? {
        // The installed-app list is attached before getBody, but no tag is accepted, so the trace
        // id is always the session id.
        req.appList = Constants.installedAppList
        val url = getBody(req)
        logRequest("应用详情-标签页", DomainUtil.MARKET_URL, 101165, url)
        return baseApi.getAppDetailTagList(
            DeviceInfoCache.buildMessageHeader(
                101165
            ), url
        )
    }

    /**
     * 搜索首页-热搜词
     */

    suspend fun getSearchHotWords(
        req: BaseReq
    ): SearchHotWordsResp? {
        // A plain BaseReq is serialized, so the body carries little beyond the terminal info that
        // getBody adds.
        val url = getBody(req)
        logRequest("搜索-热搜词", DomainUtil.MARKET_URL, 101008, url)
        return baseApi.getSearchHotWords(
            DeviceInfoCache.buildMessageHeader(
                101008
            ), url
        )
    }

    /**
     * 获取预搜索
     */
    suspend fun getSearchPre(
        req: SearchPreReq, tag: String?
    ): SearchPreResp? {
        // tag becomes the trace id. This method calls getSearchPreNew on the Api, not a method
        // named after this one.
        val url = getBody(req, tag)
        logRequest("获取预搜索", DomainUtil.MARKET_URL, 101007, url)
        return baseApi.getSearchPreNew(
            DeviceInfoCache.buildMessageHeader(
                101007
            ), url
        )
    }

    /**
     * 获取搜索结果
     */
    suspend fun getSearchResult(
        req: SearchResultReq, tag: String?
    ): SearchResultResp? {
        // As in getSearchPre, tag becomes the trace id, and the Api method called is
        // getSearchResultNew.
        val url = getBody(req, tag)
        logRequest("获取搜索结果", DomainUtil.MARKET_URL, 101149, url)
        return baseApi.getSearchResultNew(
            DeviceInfoCache.buildMessageHeader(
                101149
            ), url
        )
    }

    /**
     * 小编推荐
     */

    suspend fun getGameBarList(
        req: GameBarReq
    ): GameBarResp? {
        // The request goes through getBody with no tag, so the session trace id is used.
        val url = getBody(req)
        logRequest("小编推荐", DomainUtil.MARKET_URL, 101065, url)
        return baseApi.getGameBarList(
            DeviceInfoCache.buildMessageHeader(
                101065
            ), url
        )
    }

    /**
     * 游戏推广弹窗
     */

    suspend fun getGamePromote(
        req: GamePromoteReq
    ): GamePromoteResp? {
        // Same pattern as getGameBarList, with code 101191.
        val url = getBody(req)
        logRequest("游戏推广弹窗", DomainUtil.MARKET_URL, 101191, url)
        return baseApi.getGamePromote(
            DeviceInfoCache.buildMessageHeader(
                101191
            ), url
        )
    }

    /**
     * 新游预约请求
     */
    suspend fun reserveReq(
        req: ReserveOperationReq
    ): ReserveOperationResp? {
        // ReserveOperationReq is also used by reportReserveAppInstallFinish, which sends the same
        // type under code 101203 instead of 101201.
        val url = getBody(req)
        logRequest("新游预约请求", DomainUtil.MARKET_URL, 101201, url)
        return baseApi.reserveReq(
            DeviceInfoCache.buildMessageHeader(
                101201
            ), url
        )
    }

    /**
     * 找不到应用提交
     */

    suspend fun noAppFoundCommit(
        req: NoSearchReq
    ): NoSearchResp? {
        // The submission is serialized with the session trace id and sent under code 101038.
        val url = getBody(req)
        logRequest("搜索找不到应用", DomainUtil.MARKET_URL, 101038, url)
        return baseApi.noAppFoundCommit(
            DeviceInfoCache.buildMessageHeader(
                101038
            ), url
        )
    }

    /**
     * 你的想法提交
     */

    suspend fun commitComment(
        req: CommentReq
    ): BaseInfo? {
        // Returns only BaseInfo, since the call carries a submission rather than fetching data.
        val url = getBody(req)
        logRequest("你的想法", DomainUtil.MARKET_URL, 101120, url)
        return baseApi.commitComment(
            DeviceInfoCache.buildMessageHeader(
                101120
            ), url
        )
    }

    /**
     * 应用举报
     */

    suspend fun oneKeyFeedback(
        req: UserFeedbackReq
    ): BaseInfo? {
        // Same flow as commitComment, with code 101144.
        val url = getBody(req)
        logRequest("应用举报", DomainUtil.MARKET_URL, 101144, url)
        return baseApi.oneKeyFeedback(
            DeviceInfoCache.buildMessageHeader(
                101144
            ), url
        )
    }

    /**
     * 应用宝上报
     */
    suspend fun reportYYB(
        req: GetYybReportReq
    ): GetYybReportResp? {
        // The request object goes through getBody like the fetch calls, unlike the payload-string
        // reports further down.
        val url = getBody(req)
        logRequest("应用宝上报", DomainUtil.MARKET_URL, 101080, url)
        return baseApi.reportYYB(
            DeviceInfoCache.buildMessageHeader(
                101080
            ), url
        )
    }

    /**
     * 华为上报
     */

    suspend fun reportHW(
        req: GetHwApiReportReq
    ): GetHwApiReportResp? {
        // Serialized through getBody with the session trace id, then sent under code 101108.
        val url = getBody(req)
        logRequest("华为上报", DomainUtil.MARKET_URL, 101108, url)
        return baseApi.reportHW(
            DeviceInfoCache.buildMessageHeader(
                101108
            ), url
        )
    }

    /**
     * M1上报接口
     */

    suspend fun reportM1(
        payload: String
    ): BaseInfo? {
        // The payload is logged and sent exactly as given. getBody is not called, so no terminal
        // info or trace id is added here, and the caller must supply the complete body.
        logRequest("M1上报", DomainUtil.MARKET_URL, 101102, payload)
        return baseApi.reportM1(
            DeviceInfoCache.buildMessageHeader(101102), payload
        )
    }

    /**
     * M3上报接口
     */

    suspend fun reportM3(
        payload: String
    ): BaseInfo? {
        // Same as reportM1: the prebuilt payload is passed through unchanged with code 101109.
        logRequest("M3上报", DomainUtil.MARKET_URL, 101109, payload)
        return baseApi.reportM3(
            DeviceInfoCache.buildMessageHeader(101109), payload
        )
    }

    /**
     * C9上报
     */
    suspend fun reportC9(
        payload: String
    ): BaseInfo? {
        // Same payload-passthrough pattern as reportM1, here with code 102005.
        logRequest("C9上报", DomainUtil.MARKET_URL, 102005, payload)
        return baseApi.reportC9(
            DeviceInfoCache.buildMessageHeader(102005), payload
        )
    }

    /**
     * 查询青少年模式密保问题及答案（设置中使用）
     */
    suspend fun queryTeenagerQuestionAnswer(
        req: TeenagerQuestionAnswerReq
    ): TeenagerQuestionAnswerResp? {
        // Unlike the three teenager-mode calls below, this one logs the full serialized body.
        val url = getBody(req)
        logRequest(
            "查询青少年模式密保问题及答案（设置中使用）", DomainUtil.MARKET_URL, 101170, url
        )
        return baseApi.queryTeenagerQuestionAnswer(
            DeviceInfoCache.buildMessageHeader(
                101170
            ), url
        )
    }

    /**
     * 校验青少年模式密码（下载时使用）
     */
    suspend fun checkTeenagerPassword(
        req: TeenagerCheckPasswordReq
    ): TeenagerCheckPasswordResp? {
        // The body is built and sent, but an empty string is logged in its place, so the
        // serialized request does not appear in the log.
        val url = getBody(req)
        logRequest(
            "校验青少年模式密码（下载时使用）", DomainUtil.MARKET_URL, 101171, ""
        )
        return baseApi.checkTeenagerPassword(
            DeviceInfoCache.buildMessageHeader(
                101171
            ), url
        )
    }

    /**
     * 开关青少年模式（设置中使用）
     */
    suspend fun switchTeenager(
        req: TeenagerSwitchReq
    ): BaseInfo? {
        val url = getBody(req)
        // Logs an empty body, as checkTeenagerPassword does, while the request built on the
        // previous line is still sent.
        logRequest("开关青少年模式（设置中使用）", DomainUtil.MARKET_URL, 101172, "")
        return baseApi.switchTeenager(
            DeviceInfoCache.buildMessageHeader(101172), url
        )
    }

    /**
     * 更新青少年模式密码（设置中使用）
     */
    suspend fun updateTeenagerPassword(
        req: TeenagerUpdatePasswordReq
    ): BaseInfo? {
        val url = getBody(req)
        // As with the other two teenager-mode updates, the log line carries an empty body instead
        // of url.
        logRequest("更新青少年模式密码（设置中使用）", DomainUtil.MARKET_URL, 101173, "")
        return baseApi.updateTeenagerPassword(
            DeviceInfoCache.buildMessageHeader(
                101173
            ), url
        )
    }

    /**
     * 资源统一上报接口
     */
    suspend fun reportUnify(
        payload: String
    ): BaseInfo? {
        // The prebuilt payload is sent unchanged; no terminal info or trace id is added here.
        logRequest("资源统一上报", DomainUtil.MARKET_URL, 101106, payload)
        return baseApi.reportUnify(
            DeviceInfoCache.buildMessageHeader(101106), payload
        )
    }

    /**
     * 腾讯游戏上报接口
     */
    suspend fun reportTencentGame(
        payload: String
    ): BaseInfo? {
        // Another passthrough report: the payload goes straight to baseApi with code 101105.
        logRequest("腾讯游戏上报", DomainUtil.MARKET_URL, 101105, payload)
        return baseApi.reportTencentGame(
            DeviceInfoCache.buildMessageHeader(101105), payload
        )
    }

    /**
     * 市场自营-下载完成上报
     */

    suspend fun reportOldDownload(
        payload: String
    ): BaseInfo? {
        // The reportOld* pair is the only code in this object that uses totalApi and logs
        // ApiConstants.TOTAL_URL_FIRST instead of DomainUtil.MARKET_URL as the label.
        logRequest("市场自营下载完成上报", ApiConstants.TOTAL_URL_FIRST, 102001, payload)
        return totalApi.reportOldDownload(
            DeviceInfoCache.buildMessageHeader(
                102001
            ), payload
        )
    }

    /**
     *  市场自营-安装完成上报
     */

    suspend fun reportOldInstall(
        payload: String
    ): BaseInfo? {
        // Same as reportOldDownload but with code 102002. The payload is used as given.
        logRequest("市场自营安装完成上报", ApiConstants.TOTAL_URL_FIRST, 102002, payload)
        return totalApi.reportOldInstall(
            DeviceInfoCache.buildMessageHeader(
                102002
            ), payload
        )
    }

    /**
     * 推广应用上报
     */

    suspend fun reportPopularize(
        payload: String
    ): BaseInfo? {
        // The payload is sent through baseApi unchanged with code 101104.
        logRequest("推广应用上报", DomainUtil.MARKET_URL, 101104, payload)
        return baseApi.reportPopularize(
            DeviceInfoCache.buildMessageHeader(101104), payload
        )
    }

    /**
     * 应用分类-分类一级数据
     */

    suspend fun getClassificationLeft(
        req: SortLeftReq
    ): SortLeftResp? {
        // The left-hand category request is serialized with the session trace id.
        val url = getBody(req)
        logRequest("分类一级", DomainUtil.MARKET_URL, 101161, url)
        return baseApi.getClassificationLeft(
            DeviceInfoCache.buildMessageHeader(
                101161
            ), url
        )
    }

    /**
     * 应用分类-分类一级标签
     */

    suspend fun getClassificationNew(
        req: BaseReq
    ): CateResp? {
        // A plain BaseReq is serialized and sent under code 101168.
        val url = getBody(req)
        logRequest("分类一级标签", DomainUtil.MARKET_URL, 101168, url)
        return baseApi.getClassificationNew(
            DeviceInfoCache.buildMessageHeader(
                101168
            ), url
        )
    }

    /**
     * 应用分类-分类二级数据
     */

    suspend fun getClassificationRight(
        req: SortRightReq
    ): SortRightResp? {
        // Same flow as getClassificationLeft, but with code 101162 and a SortRightReq.
        val url = getBody(req)
        logRequest("分类二级", DomainUtil.MARKET_URL, 101162, url)
        return baseApi.getClassificationRight(
            DeviceInfoCache.buildMessageHeader(
                101162
            ), url
        )
    }

    /**
     * 应用分类-二级分类内容列表数据
     */

    suspend fun getClassificationListNew(
        req: CateListReq
    ): CateListResp? {
        // The installed-app list is attached before serialization, as in the other list-returning
        // calls that set appList.
        req.appList = Constants.installedAppList
        val url = getBody(req)
        logRequest("分类应用列表", DomainUtil.MARKET_URL, 101169, url)
        return baseApi.getClassificationListNew(
            DeviceInfoCache.buildMessageHeader(
                101169
            ), url
        )
    }

    /**
     * 应用分类-横向列表更多
     */

    suspend fun getClassificationHorizontalAppsMore(
        req: GetLabelAppListReq
    ): GetLabelAppListResp? {
        // No installed-app list is attached here, even though the response type matches
        // getYYBGames.
        val url = getBody(req)
        logRequest("分类-横向列表-更多", DomainUtil.MARKET_URL, 101052, url)
        return baseApi.getClassificationHorizontalAppsMore(
            DeviceInfoCache.buildMessageHeader(
                101052
            ), url
        )
    }

    /**
     * 已预约可下载应用
     */

    suspend fun getReservedDowApp(
        req: BaseReq
    ): ReservedDownAppResp? {
        // A plain BaseReq is serialized with the session trace id and sent under code 101202.
        val url = getBody(req)
        logRequest("获取已预约可下载应用请求", DomainUtil.MARKET_URL, 101202, url)
        return baseApi.getReservedDowApp(
            DeviceInfoCache.buildMessageHeader(
                101202
            ), url
        )
    }

    /**
     * 已预约游戏自动安装回调
     */
    suspend fun reportReserveAppInstallFinish(
        req: ReserveOperationReq
    ): BaseInfo? {
        // Shares its request type with reserveReq but sends a different code and returns BaseInfo.
        val url = getBody(req)
        logRequest("已预约游戏自动安装回调", DomainUtil.MARKET_URL, 101203, url)
        return baseApi.reportReserveAppInstallFinish(
            DeviceInfoCache.buildMessageHeader(
                101203
            ), url
        )
    }

    /**
     * 应用详情年龄分级
     */

    suspend fun getAgeGrading(
        req: AppDetailAgeGradingReq
    ): AppDetailAgeGradingResp? {
        // The age-grading request is sent with the session trace id under code 101174.
        val url = getBody(req)
        logRequest("应用详情-年龄分级", DomainUtil.MARKET_URL, 101174, url)
        return baseApi.getAgeGrading(
            DeviceInfoCache.buildMessageHeader(101174), url
        )
    }

    /**
     * 单行应用推荐兜底接口
     */

    suspend fun getSinlgRecommendDdList(
        req: GetSingleRecommendDdReq
    ): GetIntelligentRecommendResp? {
        // The installed-app list must be set before getBody so it is part of the serialized body.
        req.appList = Constants.installedAppList
        val url = getBody(req)
        logRequest("单行应用推荐兜底", DomainUtil.MARKET_URL, 101181, url)
        return baseApi.getSinlgRecommendDdList(
            DeviceInfoCache.buildMessageHeader(
                101181
            ), url
        )
    }

    /**
     * 获取我的预约列表
     */
    suspend fun getMyReserveList(
        req: MyReserveReq
    ): MyReserveResp? {
        // Same single-argument flow, with code 101204.
        val url = getBody(req)
        logRequest("获取我的预约列表", DomainUtil.MARKET_URL, 101204, url)
        return baseApi.getMyReserveList(
            DeviceInfoCache.buildMessageHeader(
                101204
            ), url
        )
    }

    /**
     * 领取礼包
     */
    suspend fun getGiftPack(
        req: GetGiftPackReq
    ): GetGiftPackResp? {
        // Claiming a gift pack uses code 101206, while the listing calls getMyGiftPack and
        // getMoreGiftPack use 101205 and 101207.
        val url = getBody(req)
        logRequest("领取礼包", DomainUtil.MARKET_URL, 101206, url)
        return baseApi.getGiftPack(
            DeviceInfoCache.buildMessageHeader(101206), url
        )
    }

    /**
     * 我的礼包
     */
    suspend fun getMyGiftPack(
        req: MyGiftPackReq
    ): MyGiftPackResp? {
        // The request is serialized with the session trace id and sent under code 101205.
        val url = getBody(req)
        logRequest("我的礼包", DomainUtil.MARKET_URL, 101205, url)
        return baseApi.getMyGiftPack(
            DeviceInfoCache.buildMessageHeader(101205), url
        )
    }

    /**
     * 更多礼包
     */
    suspend fun getMoreGiftPack(
        req: MoreGiftPackReq
    ): MoreGiftPackResp? {
        // Same flow as getMyGiftPack, with code 101207.
        val url = getBody(req)
        logRequest("更多礼包", DomainUtil.MARKET_URL, 101207, url)
        return baseApi.getMoreGiftPack(
            DeviceInfoCache.buildMessageHeader(101207), url
        )
    }

    /**
     * 用户头像上传
     */
    suspend fun uploadAvatar(
        list: List<File>
    ): UploadAvatarResp? {
        // Each file becomes one form part named avatar, with the file's own name and a
        // multipart/form-data content type. An empty list gives a builder with no parts, and
        // OkHttp's build() throws IllegalStateException in that case.
        val builder = MultipartBody.Builder()
        list.forEach { file ->
            builder.addFormDataPart(
                "avatar", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )
        }
        // Only the list of parts is handed to accountApi; the built MultipartBody itself is
        // discarded. This call skips getBody, logRequest and the message header.
        return accountApi.uploadAvatar(builder.build().parts)
    }


    /**
     * 上传图片
     */
    suspend fun uploadImage(
        list: List<File>
    ): UploadImageResp? {
        // Same part building as uploadAvatar, but each file is added under the form name img. An
        // empty list makes build() throw.
        val builder = MultipartBody.Builder()
        list.forEach { file ->
            builder.addFormDataPart(
                "img", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )
        }
        // The parts go to uploadImageApi, a separate Api instance from the one uploadAvatar uses,
        // again without logging or a header.
        return uploadImageApi.uploadImage(builder.build().parts)
    }

    /**
     * 移除小程序
     */
    suspend fun removeWXGame(req: RemoveWXGameReq): BaseInfo? {
        // The request is serialized with the session trace id and sent under code 101208 through
        // baseApi.
        val url = getBody(req)
        logRequest("移除小程序", DomainUtil.MARKET_URL, 101208, url)
        return baseApi.removeWXGame(
            DeviceInfoCache.buildMessageHeader(101208), url
        )
    }


}
