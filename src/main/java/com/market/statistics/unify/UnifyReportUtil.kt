package com.market.statistics.unify

import bean.HomeListBean
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppInfoBto
import com.obtezo.common.util.AppUtils
import com.obtezo.market.utils.ExposeUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Scenes of the unified report and the exposure reports of app lists.
 *
 * A scene says where an event happened, as the path from the screen down to the item: a JSON array
 * of levels, each {"level": title|module|app|web|topic|pkg|recAd|photoVideo, "name", "id", "pos",
 * "extra"}. Each get...Scene adds one level to the scene it is given; a title scene with isFirst
 * starts a new path. [getReportNewScene] gives the path in short form ("首页/推荐[1]/3").
 */
object UnifyReportUtil {

    private const val DEEPLINK = "DeepLink"

    private fun append(scene: String?, level: String, name: String?, id: Any?, position: Int, extra: String?): String {
        val path = parse(scene)
        val node = JSONObject().put("level", level)
        if (!name.isNullOrEmpty()) node.put("name", name)
        if (id != null && id.toString().isNotEmpty()) node.put("id", id.toString())
        if (position >= 0) node.put("pos", position)
        if (!extra.isNullOrEmpty()) node.put("extra", extra)
        path.put(node)
        return path.toString()
    }

    private fun parse(scene: String?): JSONArray =
        try {
            if (scene.isNullOrEmpty()) JSONArray() else JSONArray(scene)
        } catch (e: Exception) {
            // A scene that is not a path yet (plain text) becomes its first level.
            JSONArray().put(JSONObject().put("level", "title").put("name", scene))
        }

    fun getTitleScene(scene: String?, name: String?, id: String?, position: Int, extra: String?, isFirst: Boolean): String =
        append(if (isFirst) null else scene, "title", name, id, position, extra)

    /** A search title: the search's origin and whether hot words were offered go with it. */
    fun getTitleScene(
        scene: String?, name: String?, id: String?, position: Int, extra: String?,
        searchFrom: String?, isAddHot: Int, isFirst: Boolean
    ): String {
        val more = JSONObject()
        if (!extra.isNullOrEmpty()) more.put("sceneExtra", extra)
        if (!searchFrom.isNullOrEmpty()) more.put("searchFrom", searchFrom)
        if (isAddHot >= 0) more.put("isAddHot", isAddHot)
        return getTitleScene(scene, name, id, position, if (more.length() > 0) more.toString() else null, isFirst)
    }

    fun getModuleScene(scene: String?, name: String?, id: String?, position: Int, extra: String?): String =
        append(scene, "module", name, id, position, extra)

    fun getAppScene(scene: String?, position: Int, extra: String?): String =
        append(scene, "app", null, null, position, extra)

    fun getWebScene(scene: String?, url: String?, position: Int, extra: String?): String =
        append(scene, "web", null, url, position, extra)

    fun getTopicScene(scene: String?, topicId: Any?, position: Int): String =
        append(scene, "topic", null, topicId, position, null)

    fun getPkgScene(scene: String?, name: String?, position: Int, packageName: String?): String =
        append(scene, "pkg", name, packageName, position, null)

    /** The scene of a recommendation shown for an ad app. */
    fun getRecAdScene(scene: String?): String = append(scene, "recAd", null, null, -1, null)

    fun getPhotoVideoScene(scene: String?, name: String?, id: String?, position: Int, video: String?, extra: String?): String =
        append(scene, "photoVideo", name, id, position, video ?: extra)

    /** Marks the scene as reached from a deep link (its first level). */
    fun addDeeplinkScene(scene: String?): String {
        val path = parse(scene)
        val out = JSONArray().put(JSONObject().put("level", "title").put("name", DEEPLINK))
        for (i in 0 until path.length()) out.put(path.get(i))
        return out.toString()
    }

    /** The scene's path in short form: names (or ids) joined by "/", positions in brackets. */
    fun getReportNewScene(scene: String?): String? {
        if (scene.isNullOrEmpty()) return null
        val path = parse(scene)
        val parts = ArrayList<String>()
        for (i in 0 until path.length()) {
            val node = path.optJSONObject(i) ?: continue
            val label = node.optString("name").ifEmpty { node.optString("id").ifEmpty { node.optString("level") } }
            parts.add(if (node.has("pos")) "$label[${node.optInt("pos")}]" else label)
        }
        return parts.joinToString("/")
    }

    /** The "other" of an install result report: the step, the installer, the result and why. */
    fun getInstallResultJsonArr(step: String?, installer: String?, result: String?, reason: String?, code: Int): String =
        JSONArray().put(
            JSONObject().put("step", step).put("installer", installer).put("result", result)
                .put("reason", reason).put("code", code)
        ).toString()

    /** The "extra" of a report: the deep link's own package and the detail tag, those that are set. */
    fun getExtraJsonArr(deeplinkSelfPkgName: String?, detailTag: String?): JSONArray {
        val extra = JSONArray()
        if (!deeplinkSelfPkgName.isNullOrEmpty()) extra.put(JSONObject().put("selfPackageName", deeplinkSelfPkgName))
        if (!detailTag.isNullOrEmpty()) extra.put(JSONObject().put("detailTag", detailTag))
        return extra
    }

    /**
     * Reports "show" for the apps of [shown] (a part of [list]) of a horizontal list: effective
     * when at least half of the item is on screen, else not effective, and its index is kept in
     * [noEffectiveIndexList] until it is seen.
     */
    fun reportAppListExposure(
        activity: Activity?, noEffectiveIndexList: MutableList<Int>?, list: List<AppInfoBto?>?,
        shown: List<AppInfoBto?>?, recyclerView: RecyclerView?, scene: String?,
        deeplinkSelfPkgName: String?, detailTag: String?
    ) {
        if (activity == null || list == null || shown == null) return
        for (app in shown) {
            val index = list.indexOf(app)
            if (app == null || index < 0) continue
            val effective = ExposeUtil.isViewExposed(recyclerView, index, 50)
            if (!effective && noEffectiveIndexList != null && !noEffectiveIndexList.contains(index)) {
                noEffectiveIndexList.add(index)
            }
            reportShow(activity, app, index, scene, if (effective) 1 else 0, deeplinkSelfPkgName, detailTag)
        }
    }

    /** The same for a list of rows, each standing for its app. */
    @JvmName("reportRowListExposure")
    fun reportAppListExposure(
        activity: Activity?, noEffectiveIndexList: MutableList<Int>?, list: List<HomeListBean?>?,
        shown: List<AppInfoBto?>?, recyclerView: RecyclerView?, scene: String?,
        deeplinkSelfPkgName: String?, detailTag: String?
    ) = reportAppListExposure(activity, noEffectiveIndexList, list?.map { it?.appInfo }, shown,
        recyclerView, scene, deeplinkSelfPkgName, detailTag)

    @JvmName("reportRowListNotEffectiveExposure")
    fun reportAppListNotEffectiveExposure(
        activity: Activity?, noEffectiveIndexList: MutableList<Int>?, list: List<HomeListBean?>?,
        recyclerView: RecyclerView?, scene: String?, deeplinkSelfPkgName: String?, detailTag: String?
    ) = reportAppListNotEffectiveExposure(activity, noEffectiveIndexList, list?.map { it?.appInfo },
        recyclerView, scene, deeplinkSelfPkgName, detailTag)

    /** Reports "show" (effective) for the kept not-effective items that are now seen, and forgets them. */
    fun reportAppListNotEffectiveExposure(
        activity: Activity?, noEffectiveIndexList: MutableList<Int>?, list: List<AppInfoBto?>?,
        recyclerView: RecyclerView?, scene: String?, deeplinkSelfPkgName: String?, detailTag: String?
    ) {
        if (activity == null || list == null || noEffectiveIndexList.isNullOrEmpty()) return
        val iterator = noEffectiveIndexList.iterator()
        while (iterator.hasNext()) {
            val index = iterator.next()
            val app = list.getOrNull(index) ?: continue
            if (ExposeUtil.isViewExposed(recyclerView, index, 50)) {
                iterator.remove()
                reportShow(activity, app, index, scene, 1, deeplinkSelfPkgName, detailTag)
            }
        }
    }

    private fun reportShow(
        activity: Activity, app: AppInfoBto, index: Int, scene: String?, isEffective: Int,
        deeplinkSelfPkgName: String?, detailTag: String?
    ) {
        val isUpdate = if (AppUtils.isInstalledVersionOlder(activity, app.packageName, app.versionCode)) 1 else 0
        UnifyReportManager.get().reportApp(
            UnifyReportConstants.SHOW, getAppScene(scene, index, null), app.trackData, isUpdate, "",
            isEffective, deeplinkSelfPkgName, detailTag
        )
    }
}
