/*
 * Defines the contract through which the network layer reaches its backend, with one method per
 * remote operation: search and hot words, classification, page and recommendation data, app detail
 * and updates, teenager-mode settings, gift packs, reservations, comments and statistics reports.
 * Every method is a Kotlin suspend function as Java sees it: the request comes first, a
 * Continuation comes last, and the nullable Object returned is either the finished response or the
 * coroutine-suspended marker. Most methods pair a typed request bean with a typed response, while
 * the string-based report methods take a prebuilt body and yield a BaseInfo.
 */
package com.obtezo.market.network.source;

import com.market.classification.bean.CateListReq;
import com.market.classification.bean.CateListResp;
import com.market.classification.bean.CateResp;
import com.market.classification.bean.SortLeftReq;
import com.market.classification.bean.SortLeftResp;
import com.market.classification.bean.SortRightReq;
import com.market.classification.bean.SortRightResp;
import com.market.net.BlockReq;
import com.market.net.data.UploadAvatarResp;
import com.market.net.data.UploadImageResp;
import com.market.net.request.AppDetailReq;
import com.market.net.request.BaseReq;
import com.market.net.request.CommentReq;
import com.market.net.request.GameBarReq;
import com.market.net.request.GamePromoteReq;
import com.market.net.request.GetAppsUpdateReq;
import com.market.net.request.GetLabelAppListReq;
import com.market.net.request.GetSingleRecommendDdReq;
import com.market.net.request.IntelligentRecommendReq;
import com.market.net.request.NoSearchReq;
import com.market.net.request.ReserveOperationReq;
import com.market.net.request.UserFeedbackReq;
import com.market.net.response.ApkInstallAndVerifyResp;
import com.market.net.response.AppDetailResp;
import com.market.net.response.BaseInfo;
import com.market.net.response.GameBarResp;
import com.market.net.response.GamePromoteResp;
import com.market.net.response.GetAppsUpdateResp;
import com.market.net.response.GetIntelligentRecommendResp;
import com.market.net.response.GetLabelAppListResp;
import com.market.net.response.GetMarketWidgetResp;
import com.market.net.response.GetNewOneKeyInstallListResp;
import com.market.net.response.GetPageAssemblyListResp;
import com.market.net.response.GetSearchHotRecommendResp;
import com.market.net.response.GetStartPageResp;
import com.market.net.response.NoSearchResp;
import com.market.net.response.ReserveOperationResp;
import com.market.net.response.ReservedDownAppResp;
import com.market.net.response.SearchHotWordsResp;
import com.market.net.response.SearchPreResp;
import com.market.net.response.SearchResultResp;
import com.market.net.response.SelfUpdateResp;
import com.market.net.response.SelfUpdateTimeResp;
import com.market.statistics.hwapi.GetHwApiReportReq;
import com.market.statistics.hwapi.GetHwApiReportResp;
import com.market.statistics.yingyongbao.GetYybReportReq;
import com.market.statistics.yingyongbao.GetYybReportResp;
import com.obtezo.market.bean.detail.AppDetailAgeGradingReq;
import com.obtezo.market.bean.detail.AppDetailAgeGradingResp;
import com.obtezo.market.bean.detail.AppDetailTagReq;
import com.obtezo.market.bean.detail.AppDetailTagResp;
import com.obtezo.market.bean.home.CommonReq;
import com.obtezo.market.bean.mine.GetGiftPackReq;
import com.obtezo.market.bean.mine.GetGiftPackResp;
import com.obtezo.market.bean.mine.MoreGiftPackReq;
import com.obtezo.market.bean.mine.MoreGiftPackResp;
import com.obtezo.market.bean.mine.MyGiftPackReq;
import com.obtezo.market.bean.mine.MyGiftPackResp;
import com.obtezo.market.bean.mine.MyReserveReq;
import com.obtezo.market.bean.mine.MyReserveResp;
import com.obtezo.market.bean.recently.RemoveWXGameReq;
import com.obtezo.market.bean.search.SearchPreReq;
import com.obtezo.market.bean.search.SearchResultReq;
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordReq;
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordResp;
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerReq;
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerResp;
import com.obtezo.market.bean.teenager.TeenagerSwitchReq;
import com.obtezo.market.bean.teenager.TeenagerUpdatePasswordReq;

import java.io.File;
import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Java caller cannot just read the return value: if it equals the coroutine-suspended marker,
 * the response arrives later through the continuation's resumeWith; any other value is the
 * response itself. A failure either throws directly or, after suspension, resumes the continuation
 * with a failed Result. The bound Continuation<? super X> lets a continuation typed for a
 * supertype, such as Object, be passed. Four calls take a nullable searchId beside the bean:
 * getSearchPre, getSearchResult, getRecommend and getPageData. Some response types are shared; for
 * example, getInstallManageRanking and getSearchHotRecommend both yield GetSearchHotRecommendResp,
 * and getRecommend and getSinlgRecommendDdList both yield GetIntelligentRecommendResp.
 */
public interface RepositoryListener {

    /**
     * 上传图片
     */
    @Nullable
    public Object uploadImage(@NotNull List<File> reqBeanList, @NotNull Continuation<? super UploadImageResp> continuation);

    /**
     * 上传头像
     */
    @Nullable
    public Object uploadAvatar(@NotNull List<File> reqBeanList, @NotNull Continuation<? super UploadAvatarResp> continuation);

    /**
     * 获取桌面小部件数据
     */
    @Nullable
    public Object getMarketWidgetData(@NotNull BaseReq reqBean, @NotNull Continuation<? super GetMarketWidgetResp> continuation);

    /**
     * 上报无搜索结果信息
     */
    @Nullable
    public Object noAppFoundCommit(@NotNull NoSearchReq reqBean, @NotNull Continuation<? super NoSearchResp> continuation);

    /**
     * 搜索预联想
     */
    @Nullable
    public Object getSearchPre(@NotNull SearchPreReq reqBean, @Nullable String searchId,@NotNull Continuation<? super SearchPreResp> continuation);

    /**
     * 获取搜索结果
     */
    @Nullable
    public Object getSearchResult(@NotNull SearchResultReq reqBean,@Nullable String searchId, @NotNull Continuation<? super SearchResultResp> continuation);

    /**
     * 搜索热词
     */
    @Nullable
    public Object getSearchHotWords(@NotNull BaseReq reqBean, @NotNull Continuation<? super SearchHotWordsResp> continuation);

    /**
     * 一键安装应用
     */
    @Nullable
    public Object getOneKeyInstall(@NotNull CommonReq reqBean, @NotNull Continuation<? super GetNewOneKeyInstallListResp> continuation);

    /**
     * 排行榜接口
     */
    @Nullable
    public Object getInstallManageRanking(@NotNull CommonReq reqBean, @NotNull Continuation<? super GetSearchHotRecommendResp> continuation);

    /**
     * 搜索热门推荐数据
     */
    @Nullable
    public Object getSearchHotRecommend(@NotNull CommonReq reqBean,@NotNull Continuation<? super GetSearchHotRecommendResp> continuation);

    /**
     * 智能推荐数据
     */
    @Nullable
    public Object getRecommend(@NotNull IntelligentRecommendReq reqBean, @Nullable String searchId, @NotNull Continuation<? super GetIntelligentRecommendResp> continuation);

    /**
     * 一键反馈
     */
    @Nullable
    public Object oneKeyFeedback(@NotNull UserFeedbackReq reqBean, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 获取分类列表【新】
     */
    @Nullable
    public Object getClassificationNew(@NotNull BaseReq reqBean, @NotNull Continuation<? super CateResp> continuation);

    /**
     * 分类列表新
     */
    @Nullable
    public Object getClassificationListNew(@NotNull CateListReq reqBean, @NotNull Continuation<? super CateListResp> continuation);

    /**
     * 分类中左侧内容
     */
    @Nullable
    public Object getClassificationLeft(@NotNull SortLeftReq reqBean, @NotNull Continuation<? super SortLeftResp> continuation);

    /**
     * 分类中右侧内容
     */
    @Nullable
    public Object getClassificationRight(@NotNull SortRightReq reqBean, @NotNull Continuation<? super SortRightResp> continuation);

    /**
     * 配置参数
     */
    @Nullable
    public Object getConfig(@NotNull BaseReq reqBean, @NotNull Continuation<? super ApkInstallAndVerifyResp> continuation);

    /**
     * 自升级
     */
    @Nullable
    public Object checkSelfUpdate(@NotNull BaseReq reqBean, @NotNull Continuation<? super SelfUpdateResp> continuation);

    /**
     * 自升级次数
     */
    @Nullable
    public Object getSelfUpdateTimes(@NotNull BaseReq reqBean, @NotNull Continuation<? super SelfUpdateTimeResp> continuation);

    /**
     * 游戏列表
     */
    @Nullable
    public Object getYYBGames(@NotNull BaseReq reqBean, @NotNull Continuation<? super GetLabelAppListResp> continuation);

    /**
     * 分类 分页获取app列表
     */
    @Nullable
    public Object getClassificationHorizontalAppsMore(@NotNull GetLabelAppListReq reqBean,  @NotNull Continuation<? super GetLabelAppListResp> continuation);

    /**
     * 页面数据
     */
    @Nullable
    public Object getPageData(@NotNull BlockReq reqBean, @Nullable String searchId, @NotNull Continuation<? super GetPageAssemblyListResp> continuation);

    /**
     *单个应用 推荐单体单品列表接口
     */
    @Nullable
    public Object getSinlgRecommendDdList(@NotNull GetSingleRecommendDdReq reqBean, @NotNull Continuation<? super GetIntelligentRecommendResp> continuation);

    /**
     * 获取应用详情
     */
    @Nullable
    public Object getAppDetail(@NotNull AppDetailReq reqBean, @NotNull Continuation<? super AppDetailResp> continuation);

    /**
     * 批量应用升级
     */
    @Nullable
    public Object getUpdateApps(@NotNull GetAppsUpdateReq reqBean, @NotNull Continuation<? super GetAppsUpdateResp> continuation);

    /**
     * 启动页数据
     */
    @Nullable
    public Object getStartPage(@NotNull BaseReq reqBean, @NotNull Continuation<? super GetStartPageResp> continuation);

    /**
     * 游戏区
     */
    @Nullable
    public Object getGameBarList(@NotNull GameBarReq reqBean, @NotNull Continuation<? super GameBarResp> continuation);

    /**
     * 检查青少年模式密码
     */
    @Nullable
    public Object checkTeenagerPassword(@NotNull TeenagerCheckPasswordReq reqBean, @NotNull Continuation<? super TeenagerCheckPasswordResp> continuation);

    /**
     * 更新青少年模式密码
     */
    @Nullable
    public Object updateTeenagerPassword(@NotNull TeenagerUpdatePasswordReq reqBean,@NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 青少年模式开关
     */
    @Nullable
    public Object switchTeenager(@NotNull TeenagerSwitchReq reqBean,@NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 查询青少年模式问题答案
     */
    @Nullable
    public Object queryTeenagerQuestionAnswer(@NotNull TeenagerQuestionAnswerReq reqBean, @NotNull Continuation<? super TeenagerQuestionAnswerResp> continuation);

    /**
     * 游戏推广
     */
    @Nullable
    public Object getGamePromote(@NotNull GamePromoteReq reqBean,@NotNull Continuation<? super GamePromoteResp> continuation);

    /**
     * 移除微信游戏
     */
    @Nullable
    public Object removeWXGame(@NotNull RemoveWXGameReq reqBean,@NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 应用评论
     */
    @Nullable
    public Object commitComment(@NotNull CommentReq reqBean, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 获取对应分级类型
     */
    @Nullable
    public Object getAgeGrading(@NotNull AppDetailAgeGradingReq reqBean, @NotNull Continuation<? super AppDetailAgeGradingResp> continuation);

    /**
     * 详情标签列表
     */
    @Nullable
    public Object getAppDetailTagList(@NotNull AppDetailTagReq reqBean, @NotNull Continuation<? super AppDetailTagResp> continuation);

    /**
     * 获取对应礼包详情
     */
    @Nullable
    public Object getGiftPack(@NotNull GetGiftPackReq reqBean, @NotNull Continuation<? super GetGiftPackResp> continuation);

    /**
     * 我的预约列表
     */
    @Nullable
    public Object getMyReserveList(@NotNull MyReserveReq reqBean, @NotNull Continuation<? super MyReserveResp> continuation);

    /**
     * 我的礼包接口
     */
    @Nullable
    public  Object getMyGiftPack(@NotNull MyGiftPackReq reqBean, @NotNull Continuation<? super MyGiftPackResp> continuation);

    /**
     * 更多礼包
     */
    @Nullable
    public Object getMoreGiftPack(@NotNull MoreGiftPackReq reqBean, @NotNull Continuation<? super MoreGiftPackResp> continuation);

    /**
     * 预定接口
     */
    @Nullable
    public Object reserveReq(@NotNull ReserveOperationReq reserveReq,@NotNull Continuation<? super ReserveOperationResp> continuation);

    /**
     *获取预定应用列表
     */
    @Nullable
    public Object getReservedDowApp(@NotNull BaseReq reserveReq,@NotNull Continuation<? super ReservedDownAppResp> continuation);

    /**
     * M1上报
     */
    @Nullable
    public Object reportM1(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * C9上报
     */
    @Nullable
    public Object reportC9(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * M3上报
     */
    @Nullable
    public Object reportM3(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 腾讯游戏上报
     */
    @Nullable
    public Object reportTencentGame(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 推广上报
     */
    @Nullable
    public Object reportPopularize(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * unify上报
     */
    @Nullable
    public Object reportUnify(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * 旧版下载上报
     */
    @Nullable
    public Object reportOldDownload(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * Uses the same shape as reportOldDownload and the other string-based reports: the caller
     * passes an already serialized body in reqStr, so its format is fixed wherever that string is
     * built rather than by a request class in this interface. The only typed result is a BaseInfo,
     * so a caller learns no more than what BaseInfo carries. As with every method here, a return
     * value equal to the coroutine-suspended marker means the BaseInfo comes later through the
     * continuation, not from the return, so the returned Object must be checked before it is cast.
     */
    @Nullable
    public Object reportOldInstall(@NotNull String reqStr, @NotNull Continuation<? super BaseInfo> continuation);

    /**
     * Unlike the string-based reports, this one takes a typed GetYybReportReq bean even though the
     * parameter is named reqStr. Its result is a dedicated GetYybReportResp rather than the
     * BaseInfo the other reports return. A caller therefore builds a request object instead of a
     * serialized string, and reads the outcome from that response type. Because of the ? super
     * bound, the continuation may be typed for GetYybReportResp or any of its supertypes, so a
     * generic Object continuation also compiles, though the caller then has to cast the delivered
     * value itself.
     */
    @Nullable
    public Object reportYYB(@NotNull GetYybReportReq reqStr, @NotNull Continuation<? super GetYybReportResp> continuation);

    /**
     * Follows the typed pattern of reportYYB: a GetHwApiReportReq bean goes in and a
     * GetHwApiReportResp comes back, not a BaseInfo. A Java caller must compare the returned
     * Object with the coroutine-suspended marker before casting it to GetHwApiReportResp. A
     * suspended call returns the marker and hands the response to the continuation later, and
     * casting the marker would throw a ClassCastException. When the call completes without
     * suspending, the continuation is not resumed, so the value has to be taken from the return.
     */
    @Nullable
    public Object reportHW(@NotNull GetHwApiReportReq reqBean, @NotNull Continuation<? super GetHwApiReportResp> continuation);

    /**
     * Takes a ReserveOperationReq, the same request type that reserveReq sends, so one bean class
     * describes both placing a reservation and reporting that a reserved app finished installing.
     * The results differ: reserveReq yields a ReserveOperationResp, while this report yields only
     * a BaseInfo, so any reservation details have to come from reserveReq. The two are separate
     * suspend calls with separate continuations, and nothing in this interface sets the order in
     * which they run.
     */
    @Nullable
    public Object reportReserveAppInstallFinish(@NotNull ReserveOperationReq reqBean, @NotNull Continuation<? super BaseInfo> continuation);

}
