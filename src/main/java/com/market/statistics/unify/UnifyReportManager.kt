/*
 * Builds analytics event payloads and posts them through GlobalRequestManager.reportUnify. Two
 * serializers, both named report, do the work. One turns UnifyReportReq items (app, topic, web and
 * detail-tag events) into JSON with a deeplink-derived extra array. The other turns
 * UnifyReportOtherReq items (ads, search, video, uninstall, browsing time and similar) into JSON
 * with an empty extra string. Each reportX helper fills one request object, usually with a trace
 * id taken from trackData or the session id, and hands it to one of the serializers. A failed
 * request resends the same list with the attempt count raised until that count reaches 3.
 */
package com.market.statistics.unify

import android.content.Context
import android.text.TextUtils
import com.market.statistics.MarketStatisticManager
import com.obtezo.app.MarketApplication
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.StackTraceUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.terminal.DeviceInfoCache
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton holding the application context. The constructor is private, so the only instance
 * comes from get() in the companion.
 */
class UnifyReportManager private constructor() {
    /**
     * Fetched once when the singleton is built, then passed to DeviceInfoCache and to every
     * network call made here.
     */
    private val appContext: Context = MarketApplication.getRootContext()

    /**
     * Serializes UnifyReportReq items and posts them. reportTimes counts how many times this
     * payload has already been resent; every builder in this class starts it at 0. The event and
     * scene arguments feed the success log, event also decides which deeplink package name goes
     * into extra, and detailTag goes into extra too.
     */
    fun report(
        list: List<UnifyReportReq>?, event: String?, scene: String?,
        deeplinkSelfPkgName: String?, detailTag: String?, reportTimes: Int
    ) {
        // Any exception while building the JSON or starting the request lands in the catch at the
        // end, so nothing is sent for this call.
        try {
            // Returns without sending anything when ListUtil reports the list empty, which is why
            // the !! below can assume a list.
            if (ListUtil.isEmpty(list)) return

            //application
            val jsonObject = JSONObject()
            // The base block describes the device, taken from DeviceInfoCache for appContext; it
            // is rebuilt on every call, including resends.
            jsonObject.put(
                "base",
                DeviceInfoCache.getTerminalInfo(appContext).cloneInfo().toJSonObject()
            )

            //custom data
            val jsonArray = JSONArray()
            for (report in list!!) {
                // Null entries are skipped, so the active array can hold fewer items than the
                // list.
                if (report == null) {
                    continue
                }
                val dataObj = JSONObject()

                val extObj = JSONObject()
                // reportTime is put on every item, so ext is never empty and the length check
                // below always attaches it.
                extObj.put("reportTime", System.currentTimeMillis())
                if (!TextUtils.isEmpty(report.traceId)) {
                    extObj.put("traceId", report.traceId)
                }
                // Negative byte counts are dropped. reportApp defaults downloadedBytes to -1, so a
                // caller that omits it sends no downloadedBytes field.
                if (report.downloadedBytes != null && (report.downloadedBytes ?: 0L) >= 0) {
                    extObj.put("downloadedBytes", report.downloadedBytes)
                }
                if (!TextUtils.isEmpty(report.reason)) {
                    extObj.put("reason", report.reason)
                }
                if (extObj.length() > 0) {
                    dataObj.put("ext", extObj)
                }

                if (!TextUtils.isEmpty(report.event)) {
                    dataObj.put("event", report.event)
                }
                if (!TextUtils.isEmpty(report.scene)) {
                    dataObj.put("scene", report.scene)
                }
                // The derived scene comes from UnifyReportUtil.getReportNewScene and is sent next
                // to the raw scene only when it is non-empty.
                val newScene: String? = UnifyReportUtil.getReportNewScene(report.scene)
                if (!TextUtils.isEmpty(newScene)) {
                    dataObj.put("newScene", newScene)
                }
                if (!TextUtils.isEmpty(report.trackData)) {
                    dataObj.put("trackData", report.trackData)
                }
                // isUpdate is always written. Builders such as reportTopic never set it, so the
                // request object's own default is sent for them.
                dataObj.put("isUpdate", report.isUpdate)
                if (!TextUtils.isEmpty(report.other)) {
                    dataObj.put("other", report.other)
                }
                // Only values of 0 or more are sent. Every builder of UnifyReportReq in this class
                // sets isEffective from its argument, so a caller can pass -1 to leave the field
                // out.
                if (report.isEffective!! >= 0) {
                    dataObj.put("isEffective", report.isEffective)
                }

                jsonArray.put(dataObj)
            }
            // The payload ends up with four top-level keys: base, active, source and extra.
            jsonObject.put("active", jsonArray)
            jsonObject.put("source", "market_unify_report")

            //extra
            val sDeeplinkSelfPkgName = if (("show" == event) || ("click" == event)
                || ("clickButton" == event) || ("reserveSuccess" == event)
            ) Constants.saveDeeplinkSelfPkgName else deeplinkSelfPkgName
            // For the events show, click, clickButton and reserveSuccess, the saved deeplink
            // package name from Constants replaces the caller's deeplinkSelfPkgName. Any other
            // event keeps the argument. UnifyReportUtil then turns the chosen value and detailTag
            // into the extra array.
            val extra = UnifyReportUtil.getExtraJsonArr(sDeeplinkSelfPkgName, detailTag)
            jsonObject.put("extra", extra)

            // The success callback only logs. The failure callback logs and calls report again
            // with the same arguments and reportTimes + 1.
            GlobalRequestManager.reportUnify(null, appContext, jsonObject.toString(), {
                // Writes one log entry per list item. The event, scene, deeplink name and
                // detailTag parts are shared, so they repeat in every entry.
                for (i in list.indices) {
                    val isEffectiveLog =
                        if (list[i].isEffective!! > -1) "\nisEffective = " + list[i].isEffective else ""

                    StackTraceUtil.printLongLog(
                        TAG, """Unify Report Success>>>>>
event = $event
traceId = ${list[i].traceId}
scene = ↓
$scene$isEffectiveLog
other = ${list[i].other}
isUpdate = ${list[i].isUpdate}
trackData = ${list[i].trackData}
deeplinkSelfPkgName = $sDeeplinkSelfPkgName
detailTag = $detailTag
reason = ${list[i].reason}
downloadedBytes = ${list[i].downloadedBytes}"""
                    )
                }
            }, { errorCode: Int, errorMessage: String ->
                MarketLog.errorWithTag(TAG, "Unify Report Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
                // 接口请求失败，再次尝试上报
                if (reportTimes < 3) { //失败上报尝试最多3次
                    // Resends happen while reportTimes is 0, 1 or 2, so one initial request plus
                    // at most three resends go out, four requests in all. Each resend rebuilds the
                    // JSON, so reportTime and the base block are taken fresh.
                    MarketLog.errorWithTag(TAG, "Unify Report Retry>>>>>${reportTimes + 1}")
                    report(list, event, scene, deeplinkSelfPkgName, detailTag, reportTimes + 1)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the log tag and the lazily created shared instance.
     */
    companion object {
        val TAG: String? = UnifyReportManager::class.simpleName

        private var instance: UnifyReportManager? = null

        /**
         * Synchronized so two threads calling at once cannot each create an instance. The first
         * call builds it, and later calls return the same object.
         */
        @Synchronized
        fun get(): UnifyReportManager {
            if (instance == null) {
                instance = UnifyReportManager()
            }
            return instance!!
        }
    }

    /**
     * Builds a single UnifyReportReq for an app event and sends it with a fresh attempt count.
     * Unlike the eight-argument overload further down, it also takes downloadedBytes and reason,
     * which go into the item's ext block.
     */
    fun reportApp(
        event: String?, scene: String?, trackData: String?, isUpdate: Int,
        other: String?, isEffective: Int, deeplinkSelfPkgName: String?, detailTag: String?,
        downloadedBytes: Long? = -1, reason: String? = null,
    ) {
        try {
            // When a deeplink package name is saved and the scene does not already contain
            // "DeepLink", the scene is passed through UnifyReportUtil.addDeeplinkScene. The
            // contains check keeps an already marked scene from being passed through twice. A null
            // scene counts as empty, so it is passed through as well.
            val getNewScene =
                if (!Constants.saveDeeplinkSelfPkgName.isNullEmptyOrBlank() && (!scene.orEmpty()
                        .contains("DeepLink"))
                ) UnifyReportUtil.addDeeplinkScene(scene) else scene
            val reportList: MutableList<UnifyReportReq> = ArrayList()
            val unifyReportReq =
                UnifyReportReq()
            unifyReportReq.event = event
            unifyReportReq.scene = getNewScene
            unifyReportReq.trackData = trackData
            unifyReportReq.isUpdate = isUpdate
            unifyReportReq.other = other
            unifyReportReq.isEffective = isEffective
            // The trace id is looked up from trackData via MarketStatisticManager. When that gives
            // null or an empty string, the SnowFlakeUtil session id is used instead, so the item
            // always has a trace id source.
            val traceId = MarketStatisticManager.getTraceId(trackData)
            unifyReportReq.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            unifyReportReq.reason = reason
            unifyReportReq.downloadedBytes = downloadedBytes
            reportList.add(unifyReportReq)
            // The adjusted scene, not the raw argument, goes to report, so the success log shows
            // the scene that was actually sent.
            report(
                reportList,
                event,
                getNewScene,
                deeplinkSelfPkgName,
                detailTag,
                0
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Sends one UnifyReportOtherReq with event, scene, trackData and a trace id, through the
     * second serializer, which sends no extra data.
     */
    fun reportGamePromote(event: String?, scene: String?, trackData: String?) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.scene = scene
            req.trackData = trackData
            val traceId = MarketStatisticManager.getTraceId(trackData)
            req.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            list.add(req)
            // reportTimes defaults to 0, so this starts a fresh attempt count.
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * Same body as reportGamePromote, with the arguments in a different order: event, trackData,
     * then scene.
     */
    fun reportInstallTip(event: String?, trackData: String?, scene: String?) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.scene = scene
            req.trackData = trackData
            val traceId = MarketStatisticManager.getTraceId(trackData)
            req.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "report reportVideoCompleted error " + e.message)
        }
    }

    /**
     * No trackData is given here, so the trace id is always the session id.
     */
    fun reportClickDetailBack(event: String?, pkgName: String?, scene: String?) {
        try {
            if (TextUtils.isEmpty(pkgName) && !scene?.contains("LauncherShortcuts")!!) {
                return  // 无包名且非桌面快捷方式进入时不上报
            }
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.pkgName = pkgName
            req.scene = scene
            req.traceId = SnowFlakeUtil.sessionId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * Works like reportApp without the update flag, other text, deeplink package name or
     * detailTag. It applies the same DeepLink scene adjustment and the same trackData-based trace
     * id.
     */
    fun reportTheoretical(event: String?, scene: String?, trackData: String?, isEffective: Int) {
        try {
            val getNewScene =
                if (!Constants.saveDeeplinkSelfPkgName.isNullEmptyOrBlank() && (!scene.orEmpty()
                        .contains("DeepLink"))
                ) UnifyReportUtil.addDeeplinkScene(scene) else scene
            val reportList: MutableList<UnifyReportReq> = ArrayList()
            val unifyReportReq =
                UnifyReportReq()
            unifyReportReq.event = event
            unifyReportReq.scene = getNewScene
            unifyReportReq.trackData = trackData
            unifyReportReq.isEffective = isEffective
            val traceId = MarketStatisticManager.getTraceId(trackData)
            unifyReportReq.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            reportList.add(unifyReportReq)
            report(
                reportList,
                event,
                getNewScene,
                null,
                null,
                0
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Sends one UnifyReportReq with event, adjusted scene and isEffective, traced by the session
     * id. The deeplink name and detailTag are null, but for show, click, clickButton and
     * reserveSuccess events report still uses the saved deeplink package name for extra.
     */
    fun reportTopic(event: String?, scene: String?, isEffective: Int) {
        try {
            val getNewScene =
                if (!Constants.saveDeeplinkSelfPkgName.isNullEmptyOrBlank() && (!scene.orEmpty()
                        .contains("DeepLink"))
                ) UnifyReportUtil.addDeeplinkScene(scene) else scene
            val reportList: MutableList<UnifyReportReq> = ArrayList()
            val unifyReportReq =
                UnifyReportReq()
            unifyReportReq.event = event
            unifyReportReq.scene = getNewScene
            unifyReportReq.isEffective = isEffective
            unifyReportReq.traceId = SnowFlakeUtil.sessionId
            reportList.add(unifyReportReq)
            report(
                reportList,
                event,
                getNewScene,
                null,
                null,
                0
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Its body matches reportTopic line for line.
     */
    fun reportWeb(event: String?, scene: String?, isEffective: Int) {
        try {
            val getNewScene =
                if (!Constants.saveDeeplinkSelfPkgName.isNullEmptyOrBlank() && (!scene.orEmpty()
                        .contains("DeepLink"))
                ) UnifyReportUtil.addDeeplinkScene(scene) else scene
            val reportList: MutableList<UnifyReportReq> = ArrayList()
            val unifyReportReq =
                UnifyReportReq()
            unifyReportReq.event = event
            unifyReportReq.scene = getNewScene
            unifyReportReq.isEffective = isEffective
            unifyReportReq.traceId = SnowFlakeUtil.sessionId
            reportList.add(unifyReportReq)
            report(
                reportList,
                event,
                getNewScene,
                null,
                null,
                0
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Reports a search hot-word event. The caller supplies the trace id, and a null or empty one
     * leaves traceId out of ext.
     */
    fun reportSearchHotWords(
        event: String?, scene: String?, hotWords: String?,
        index: Int, isAddHot: Int, traceId: String?
    ) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.scene = scene
            req.hotWords = hotWords
            // Example: a caller's index 0 is sent as 1. The serializer writes index only when it
            // is above -1, so any caller index of -1 or more produces an index field.
            req.index = index + 1 // 排序从1开始
            // isAddHot is written only when it is above -1, so 0 is sent.
            req.isAddHot = isAddHot
            req.traceId = traceId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * One of four reportAd overloads. This one sets newAdScene but not isInsertAd or
     * adDownFailMsg. newAdScene has no default, so calls that leave it out resolve to the overload
     * without that parameter.
     */
    fun reportAd(
        event: String, query: String? = null, adId: String? = null, pkgName: String? = null,
        price: String? = null, trackData: String? = null, traceId: String? = null,
        adUniqueId: String? = null, adSourceId: String? = null, newAdScene: String?, adCodeId: String? = null,
    ) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.query = query
            req.adId = adId
            req.pkgName = pkgName
            req.price = price
            req.trackData = trackData
            // The caller's trace id is sent as given. Unlike the trackData-based builders, there
            // is no session-id fallback.
            req.traceId = traceId
            req.adUniqueId = adUniqueId
            req.adSourceId = adSourceId
            req.newAdScene = newAdScene
            req.adCodeId = adCodeId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * Adds isInsertAd, which the serializer writes only when it is greater than 0.
     */
    fun reportAd(
        event: String, query: String? = null, adId: String? = null, pkgName: String? = null,
        price: String? = null, trackData: String? = null, traceId: String? = null,
        adUniqueId: String? = null, adSourceId: String? = null, newAdScene: String?, adCodeId: String? = null, isInsertAd:Int
    ) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.query = query
            req.adId = adId
            req.pkgName = pkgName
            req.price = price
            req.trackData = trackData
            req.traceId = traceId
            req.adUniqueId = adUniqueId
            req.adSourceId = adSourceId
            req.newAdScene = newAdScene
            req.adCodeId = adCodeId
            req.isInsertAd = isInsertAd
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * Adds adDownFailMsg on top of isInsertAd. It lands in ext only when non-empty.
     */
    fun reportAd(
        event: String, query: String? = null, adId: String? = null, pkgName: String? = null,
        price: String? = null, trackData: String? = null, traceId: String? = null,
        adUniqueId: String? = null, adSourceId: String? = null, newAdScene: String?, adCodeId: String? = null, isInsertAd:Int, adDownFailMsg:String? = null,
    ) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.query = query
            req.adId = adId
            req.pkgName = pkgName
            req.price = price
            req.trackData = trackData
            req.traceId = traceId
            req.adUniqueId = adUniqueId
            req.adSourceId = adSourceId
            req.newAdScene = newAdScene
            req.adCodeId = adCodeId
            req.isInsertAd = isInsertAd
            req.adDownFailMsg = adDownFailMsg
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * switchState goes into ext only when it is above -1, so a state of 0 is still sent.
     */
    fun reportSwitchState(event: String?, scene: String?, switchState: Int) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.scene = scene
            req.switchState = switchState
            req.traceId = SnowFlakeUtil.sessionId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "reportSwitchState Exception " + e.message)
        }
    }

    /**
     * detailTag does the scene's job here: after the DeepLink adjustment it becomes the item's
     * scene. sourcePkgName is passed in report's detailTag slot, so it ends up in the extra array.
     */
    fun reportClickAppDetailTag(
        event: String?, detailTag: String?, isEffective: Int, sourcePkgName: String?
    ) {
        try {
            val getNewScene =
                if (!Constants.saveDeeplinkSelfPkgName.isNullEmptyOrBlank() && (!detailTag.orEmpty()
                        .contains("DeepLink"))
                ) UnifyReportUtil.addDeeplinkScene(detailTag) else detailTag
            val reportList: MutableList<UnifyReportReq> = ArrayList()
            val unifyReportReq =
                UnifyReportReq()
            unifyReportReq.event = event
            unifyReportReq.scene = getNewScene
            unifyReportReq.isEffective = isEffective
            unifyReportReq.traceId = SnowFlakeUtil.sessionId
            reportList.add(unifyReportReq)
            report(
                reportList,
                event,
                getNewScene,
                null, sourcePkgName,
                0
            )
        } catch (_: Exception) {
        }
    }

    /**
     * duration goes into ext as a string, and only when non-empty.
     */
    fun reportVideoCompleted(event: String?, trackData: String?, scene: String?, duration: String?) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.trackData = trackData
            req.scene = scene
            req.duration = duration
            val traceId = MarketStatisticManager.getTraceId(trackData)
            req.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "report reportVideoCompleted error " + e.message)
        }
    }

    fun reportDetailExpandDesc(event: String?, trackData: String?) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.trackData = trackData
            val traceId = MarketStatisticManager.getTraceId(trackData)
            req.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "reportDetailExpandDesc Exception " + e.message)
        }
    }

    /**
     * index is shifted by one, as in reportSearchHotWords, so position 0 is sent as 1.
     */
    fun reportClickSearchPreAppToResult(event: String?, index: Int, trackData:String?) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req = UnifyReportOtherReq()
            req.event = event
            req.index = index + 1
            req.trackData = trackData
            val traceId = MarketStatisticManager.getTraceId(trackData)
            req.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * Only the event and the session trace id are set. ext still carries reportTime.
     */
    fun reportYourThought(event: String?) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.traceId = SnowFlakeUtil.sessionId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }


    /**
     * installFrom and unInstallScene go into ext, each only when non-empty. pkgName and trackData
     * go to the item's top level.
     */
    fun reportAppUnInstall(event: String?, pkgName: String?, trackData: String?,
        installFrom:String?, unInstallScene:String?){
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.pkgName = pkgName
            req.trackData = trackData
            val traceId = MarketStatisticManager.getTraceId(trackData)
            req.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            req.installFrom = installFrom
            req.unInstallScene = unInstallScene
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "reportAppUnInstall Exception " + e.message)
        }
    }

    // 页面停留时长上报
    fun reportBrowsingTime(
        event: String?, pageType: String?, pkgName: String?,
        scene: String?, duration: String?
    ) {
        // pageType and duration go into ext, while pkgName and scene sit at the item's top level.
        // The trace id is always the session id.
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.pageType = pageType
            req.pkgName = pkgName
            req.scene = scene
            req.duration = duration
            req.traceId = SnowFlakeUtil.sessionId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * This overload has no newAdScene parameter, so calls that leave newAdScene out resolve here.
     * No newAdScene or isInsertAd field is sent from it.
     */
    fun reportAd(
        event: String, query: String? = null, adId: String? = null, pkgName: String? = null,
        price: String? = null, trackData: String? = null, traceId: String? = null,
        adUniqueId: String? = null, adSourceId: String? = null, adCodeId: String? = null
    ) {
        try {
            val list: MutableList<UnifyReportOtherReq> =
                ArrayList()
            val req =
                UnifyReportOtherReq()
            req.event = event
            req.query = query
            req.adId = adId
            req.pkgName = pkgName
            req.price = price
            req.trackData = trackData
            req.traceId = traceId
            req.adUniqueId = adUniqueId
            req.adSourceId = adSourceId
            req.adCodeId = adCodeId
            list.add(req)
            report(list)
        } catch (e: Exception) {
            MarketLog.logError(e.message)
        }
    }

    /**
     * Same steps as the reportApp overload above, but without downloadedBytes and reason, so both
     * stay unset on the request object. A call with exactly these eight arguments resolves here
     * because no defaults are needed.
     */
    fun reportApp(
        event: String?, scene: String?, trackData: String?, isUpdate: Int,
        other: String?, isEffective: Int, deeplinkSelfPkgName: String?, detailTag: String?
    ) {
        try {
            val getNewScene =
                if (!Constants.saveDeeplinkSelfPkgName.isNullEmptyOrBlank() && (!scene.orEmpty()
                        .contains("DeepLink"))
                ) UnifyReportUtil.addDeeplinkScene(scene) else scene
            val reportList: MutableList<UnifyReportReq> = ArrayList()
            val unifyReportReq =
                UnifyReportReq()
            unifyReportReq.event = event
            unifyReportReq.scene = getNewScene
            unifyReportReq.trackData = trackData
            unifyReportReq.isUpdate = isUpdate
            unifyReportReq.other = other
            unifyReportReq.isEffective = isEffective
            val traceId = MarketStatisticManager.getTraceId(trackData)
            unifyReportReq.traceId =
                if (TextUtils.isEmpty(traceId)) SnowFlakeUtil.sessionId else traceId
            reportList.add(unifyReportReq)
            report(
                reportList,
                event,
                getNewScene,
                deeplinkSelfPkgName,
                detailTag,
                0
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Serializes UnifyReportOtherReq items. Unlike the first report, it does not skip null
     * entries, it sends an empty string as extra, and it logs the whole payload once on success.
     * The parameter type is non-null, so the emptiness check only stops empty lists.
     */
    fun report(list: List<UnifyReportOtherReq>,  reportTimes: Int = 0) {
        try {
            if (ListUtil.isEmpty(list)) return

            //application
            val jsonObject = JSONObject()
            jsonObject.put(
                "base",
                DeviceInfoCache.getTerminalInfo(appContext).cloneInfo().toJSonObject()
            )

            //custom data
            val jsonArray = JSONArray()
            for (report in list) {
                val reportObj = JSONObject()
                if (!TextUtils.isEmpty(report.event)) {
                    reportObj.put("event", report.event)
                }
                if (!TextUtils.isEmpty(report.query)) {
                    reportObj.put("query", report.query)
                }
                if (!TextUtils.isEmpty(report.pkgName)) {
                    reportObj.put("pkgName", report.pkgName)
                }
                if (!TextUtils.isEmpty(report.adId)) {
                    reportObj.put("adId", report.adId)
                }
                if (!TextUtils.isEmpty(report.price)) {
                    reportObj.put("price", report.price)
                }
                if (!TextUtils.isEmpty(report.scene)) {
                    reportObj.put("scene", report.scene)
                }
                // newScene is derived from scene as in the first serializer. Here it sits at the
                // item's top level, next to pkgName, adId and the other ad and search fields.
                val newScene: String? = UnifyReportUtil.getReportNewScene(report.scene)
                if (!TextUtils.isEmpty(newScene)) {
                    reportObj.put("newScene", newScene)
                }

                if (!TextUtils.isEmpty(report.hotWords)) {
                    reportObj.put("hotWords", report.hotWords)
                }
                // -1 and below mean the index is unset. reportSearchHotWords and
                // reportClickSearchPreAppToResult add 1 before storing it.
                if (report.index > -1) {
                    reportObj.put("index", report.index)
                }
                if (report.isAddHot > -1) {
                    reportObj.put("isAddHot", report.isAddHot)
                }
                // isDebug is written as false on every item.
                reportObj.put("isDebug", false)

                val extObj = JSONObject()
                if (!TextUtils.isEmpty(report.traceId)) {
                    extObj.put("traceId", report.traceId)
                }
                if (!TextUtils.isEmpty(report.adUniqueId)) {
                    extObj.put("adUniqueId", report.adUniqueId)
                }
                if (!TextUtils.isEmpty(report.adSourceId)) {
                    extObj.put("adSourceId", report.adSourceId)
                }
                if (!TextUtils.isEmpty(report.pageType)) {
                    extObj.put("pageType", report.pageType)
                }
                if (!TextUtils.isEmpty(report.duration)) {
                    extObj.put("duration", report.duration)
                }
                // newAdScene is also run through getReportNewScene, and the derived value is sent,
                // not the raw argument.
                val newAdScene: String? = UnifyReportUtil.getReportNewScene(report.newAdScene)
                if (!TextUtils.isEmpty(newAdScene)) {
                    extObj.put("newAdScene", newAdScene)
                }
                // reportTime is always set, as in the first serializer, so ext is always attached.
                extObj.put("reportTime", System.currentTimeMillis())
                if (report.switchState > -1) {
                    extObj.put("switchState", report.switchState)
                }
                if (!TextUtils.isEmpty(report.adCodeId)) {
                    extObj.put("adCodeId", report.adCodeId)
                }
                // Only positive values are sent, so an isInsertAd of 0 leaves the field out.
                if (report.isInsertAd > 0) {
                    extObj.put("isInsertAd", report.isInsertAd)
                }
                if (!TextUtils.isEmpty(report.adDownFailMsg)) {
                    extObj.put("adDownFailMsg", report.adDownFailMsg)
                }
                if (!TextUtils.isEmpty(report.installFrom)) {
                    extObj.put("installFrom", report.installFrom)
                }
                if (!TextUtils.isEmpty(report.unInstallScene)) {
                    extObj.put("unInstallScene", report.unInstallScene)
                }
                if (extObj.length() > 0) {
                    reportObj.put("ext", extObj)
                }

                if (!TextUtils.isEmpty(report.trackData)) {
                    reportObj.put("trackData", report.trackData)
                }
                jsonArray.put(reportObj)
            }
            // extra is set just after this to an empty string, not to an array as in the first
            // serializer.
            jsonObject.put("active", jsonArray)
            jsonObject.put("source", "market_unify_report")

            //extra
            jsonObject.put("extra", "")

            // Posts the serialized payload with the same success and failure callback pair as the
            // first report.
            GlobalRequestManager.reportUnify(
                null, appContext, jsonObject.toString(),
                {
                    // Logs the whole payload once rather than once per item.
                    StackTraceUtil.printLongLog(TAG, "reportOther Success>>>>>$jsonObject")
                },
                { errorCode: Int, errorMessage: String ->
                    MarketLog.errorWithTag(TAG, "reportOther Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
                    // 接口请求失败，再次尝试上报
                    if (reportTimes < 3) { //失败上报尝试最多3次
                        MarketLog.errorWithTag(TAG, "reportOther Retry>>>>>${reportTimes + 1}")

                        // The retry count works as in the first report: at most three resends
                        // after the first request, each with freshly built JSON.
                        report(list, reportTimes + 1)
                    }
                }
            )
        } catch (e: Exception) {
            // Errors while building the payload or starting the request are logged by message
            // only, and nothing is sent.
            MarketLog.errorWithTag(TAG, e.message)
        }
    }
}
