/*
 * Every market method posts to the same relative path, market/api, so one endpoint serves all of
 * them and only the header field tells them apart. Every answer type is nullable, so callers must
 * handle null as well as a parsed object. The two upload methods are multipart posts of ready-made
 * parts to market/upload. The companion builds four instances that differ only in host and in
 * whether EncryptInterceptor is added; each is made on first access and kept for the process.
 */
package com.obtezo.market.network.api

import com.market.classification.bean.CateListResp
import com.market.classification.bean.CateResp
import com.market.classification.bean.SortLeftResp
import com.market.classification.bean.SortRightResp
import com.market.net.data.UploadAvatarResp
import com.market.net.data.UploadImageResp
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
import com.market.statistics.hwapi.GetHwApiReportResp
import com.market.statistics.yingyongbao.GetYybReportResp
import com.obtezo.market.bean.detail.AppDetailAgeGradingResp
import com.obtezo.market.bean.detail.AppDetailTagResp
import com.obtezo.market.bean.mine.GetGiftPackResp
import com.obtezo.market.bean.mine.MoreGiftPackResp
import com.obtezo.market.bean.mine.MyGiftPackResp
import com.obtezo.market.bean.mine.MyReserveResp
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordResp
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerResp
import com.obtezo.market.network.ApiConstants
import com.obtezo.market.network.EncryptInterceptor
import domain.DomainUtil
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The market's HTTP API: one method per Repository call. Each market call posts a form of two
 * fields, "header" (the message header with the command code) and "body" (the JSON request), which
 * EncryptInterceptor turns into one AES-encrypted JSON body; the decrypted answer is read with Gson.
 */
interface Api {

    /** API 101163 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getYYBGames(@Field("header") header: String, @Field("body") body: String): GetLabelAppListResp?

    /** API 101130 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getSelfUpdateTimes(@Field("header") header: String, @Field("body") body: String): SelfUpdateTimeResp?

    /** API 101139 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getConfig(@Field("header") header: String, @Field("body") body: String): ApkInstallAndVerifyResp?

    /** API 101136 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getStartPage(@Field("header") header: String, @Field("body") body: String): GetStartPageResp?

    /** API 103001 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun checkSelfUpdate(@Field("header") header: String, @Field("body") body: String): SelfUpdateResp?

    /** API 101148 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getMarketWidgetData(@Field("header") header: String, @Field("body") body: String): GetMarketWidgetResp?

    /** API 101154 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getPageData(@Field("header") header: String, @Field("body") body: String): GetPageAssemblyListResp?

    /** API 101031 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getAppDetail(@Field("header") header: String, @Field("body") body: String): AppDetailResp?

    /** API 101140 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getOneKeyInstall(@Field("header") header: String, @Field("body") body: String): GetNewOneKeyInstallListResp?

    /** API 101134 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getUpdateApps(@Field("header") header: String, @Field("body") body: String): GetAppsUpdateResp?

    /** API 101132 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getInstallManageRanking(@Field("header") header: String, @Field("body") body: String): GetSearchHotRecommendResp?

    /** API 101131 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getSearchHotRecommend(@Field("header") header: String, @Field("body") body: String): GetSearchHotRecommendResp?

    /** API 101166 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getRecommend(@Field("header") header: String, @Field("body") body: String): GetIntelligentRecommendResp?

    /** API 101165 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getAppDetailTagList(@Field("header") header: String, @Field("body") body: String): AppDetailTagResp?

    /** API 101008 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getSearchHotWords(@Field("header") header: String, @Field("body") body: String): SearchHotWordsResp?

    /** API 101007 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getSearchPreNew(@Field("header") header: String, @Field("body") body: String): SearchPreResp?

    /** API 101149 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getSearchResultNew(@Field("header") header: String, @Field("body") body: String): SearchResultResp?

    /** API 101065 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getGameBarList(@Field("header") header: String, @Field("body") body: String): GameBarResp?

    /** API 101191 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getGamePromote(@Field("header") header: String, @Field("body") body: String): GamePromoteResp?

    /** API 101201 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reserveReq(@Field("header") header: String, @Field("body") body: String): ReserveOperationResp?

    /** API 101038 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun noAppFoundCommit(@Field("header") header: String, @Field("body") body: String): NoSearchResp?

    /** API 101120 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun commitComment(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101144 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun oneKeyFeedback(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101080 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportYYB(@Field("header") header: String, @Field("body") body: String): GetYybReportResp?

    /** API 101108 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportHW(@Field("header") header: String, @Field("body") body: String): GetHwApiReportResp?

    /** API 101102 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportM1(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101109 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportM3(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 102005 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportC9(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101170 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun queryTeenagerQuestionAnswer(@Field("header") header: String, @Field("body") body: String): TeenagerQuestionAnswerResp?

    /** API 101171 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun checkTeenagerPassword(@Field("header") header: String, @Field("body") body: String): TeenagerCheckPasswordResp?

    /** API 101172 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun switchTeenager(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101173 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun updateTeenagerPassword(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101106 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportUnify(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101105 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportTencentGame(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 102001 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportOldDownload(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 102002 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportOldInstall(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101104 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportPopularize(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101161 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getClassificationLeft(@Field("header") header: String, @Field("body") body: String): SortLeftResp?

    /** API 101168 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getClassificationNew(@Field("header") header: String, @Field("body") body: String): CateResp?

    /** API 101162 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getClassificationRight(@Field("header") header: String, @Field("body") body: String): SortRightResp?

    /** API 101169 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getClassificationListNew(@Field("header") header: String, @Field("body") body: String): CateListResp?

    /** API 101052 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getClassificationHorizontalAppsMore(@Field("header") header: String, @Field("body") body: String): GetLabelAppListResp?

    /** API 101202 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getReservedDowApp(@Field("header") header: String, @Field("body") body: String): ReservedDownAppResp?

    /** API 101203 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun reportReserveAppInstallFinish(@Field("header") header: String, @Field("body") body: String): BaseInfo?

    /** API 101174 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getAgeGrading(@Field("header") header: String, @Field("body") body: String): AppDetailAgeGradingResp?

    /** API 101181 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getSinlgRecommendDdList(@Field("header") header: String, @Field("body") body: String): GetIntelligentRecommendResp?

    /** API 101204 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getMyReserveList(@Field("header") header: String, @Field("body") body: String): MyReserveResp?

    /** API 101206 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getGiftPack(@Field("header") header: String, @Field("body") body: String): GetGiftPackResp?

    /** API 101205 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getMyGiftPack(@Field("header") header: String, @Field("body") body: String): MyGiftPackResp?

    /** API 101207 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun getMoreGiftPack(@Field("header") header: String, @Field("body") body: String): MoreGiftPackResp?

    @Multipart
    @POST(ApiConstants.UPLOAD_PATH)
    suspend fun uploadAvatar(@Part parts: List<MultipartBody.Part>): UploadAvatarResp?

    @Multipart
    @POST(ApiConstants.UPLOAD_PATH)
    suspend fun uploadImage(@Part parts: List<MultipartBody.Part>): UploadImageResp?

    /** API 101208 */
    @FormUrlEncoded
    @POST(ApiConstants.MARKET_PATH)
    suspend fun removeWXGame(@Field("header") header: String, @Field("body") body: String): BaseInfo?
    companion object {
        /** The market API at DomainUtil.MARKET_URL. */
        val baseApi: Api by lazy { create(ApiConstants.MARKET_HOST, true) }

        /** The old download/install reports (ApiConstants.TOTAL_URL_FIRST). */
        val oldReportApi: Api by lazy { create(ApiConstants.TOTAL_HOST, true) }

        /** Image upload of the feedback screen. */
        val uploadImageApi: Api by lazy { create(ApiConstants.UPLOAD_IMAGE_HOST, false) }

        /** Account service (avatar upload). */
        val accountApi: Api by lazy { create(ApiConstants.ACCOUNT_HOST, false) }

        // Builds one client per host key: baseApi and oldReportApi pass true and get
        // EncryptInterceptor, while the two upload instances pass false and send their multipart
        // bodies as they are. The lazy delegates call this at most once per instance, and they are
        // synchronized by default. A base URL that changes later needs no rebuild, because the
        // interceptor below rewrites each request; only the path prefix stays fixed to what it was
        // here.
        private fun create(host: String, encrypted: Boolean): Api {
            // A connection may take up to 15 seconds and each read up to 20; writes keep OkHttp's
            // default of 10 seconds, and the whole call has no limit.
            val builder = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                // The host is taken at each request, so a switch of DomainUtil's domain applies
                // to requests made after it.
                .addInterceptor { chain ->
                    val base = ApiConstants.baseUrlOf(host).toHttpUrl()
                    // Keeps the path and query Retrofit built and swaps only the scheme, host and
                    // port. Example: an instance built while DomainUtil.MARKET_URL pointed at host
                    // a sends a/market/api as b/market/api once the domain moves to host b. A port
                    // in the new setting is used, and a missing one becomes the scheme's default,
                    // 443 for https.
                    val url = chain.request().url.newBuilder()
                        .scheme(base.scheme).host(base.host).port(base.port).build()
                    // The rewritten request keeps the original method, headers and body; only its
                    // URL changes.
                    chain.proceed(chain.request().newBuilder().url(url).build())
                }
            // Added after the host rewrite, so it runs second and sees a request whose URL is
            // already final.
            if (encrypted) {
                builder.addInterceptor(EncryptInterceptor())
            }
            // The base URL is read only once, here. Retrofit rejects a base whose path does not
            // end with a slash, and it resolves market/api against that base, so a base path of
            // v1/ gives v1/market/api. Gson parses each answer into the declared response type
            // after every interceptor has run. The form fields are plain strings and the multipart
            // parts are sent as given, so the converter is never used for request bodies.
            return Retrofit.Builder()
                .baseUrl(ApiConstants.baseUrlOf(host))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
}
