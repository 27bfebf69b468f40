/*
 * Turns a JSON track-data string into a trace id and a reduced app-info JSON. It then either
 * attaches both to an Intent as extras or inserts them, keyed by package name, into the content
 * provider at CONTENT_URI. getTraceId and getAppSimpleInfo each parse the string on their own and
 * return null on empty or unparsable input, so callers may pass null values on. writeDataProvider
 * does its parsing and insert inside the block given to CoroutinesUtil.launchIO. Every failure is
 * logged and swallowed, so no method here throws to its caller.
 */
package com.market.statistics

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.CoroutinesUtil
import org.json.JSONObject

object MarketStatisticManager {
    private const val COLUMN_PACKAGE_NAME = "package_name"
    private const val COLUMN_DATA = "data"
    private const val COLUMN_BASE_APP_INFO = "base_app_info"
    private val AUTHORITY = "com.obtezo.security.service.packageinstaller.marketstatistic"
    internal val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/data")
    /**
     * Copies only appId, apkId, apkName, pkgName, versionCode and resType and skips absent keys,
     * so {"appId":"7","x":1} yields {"appId":"7"}. Any exception discards the partial object: a
     * versionCode of "abc" makes getLong throw, and the method returns null even if other keys
     * were already copied.
     */
    internal fun getAppSimpleInfo(trackData: String?): String? {
        var appSimpleInfoJsonStr: String? = null
        try {
            // TextUtils.isEmpty is true for both null and "", which is why the !! below cannot see
            // null. A whitespace-only string passes this check and fails in the JSONObject
            // constructor instead, ending in the catch.
            if (TextUtils.isEmpty(trackData)) {
                MarketLog.e("MarketStatisticDataProviderExample", "getAppSimpleInfo: trackData is empty")
                return null
            }
            val inputObj = JSONObject(trackData!!)
            val appSimpleInfoJsonObj = JSONObject()
            if (inputObj.has("appId")) {
                appSimpleInfoJsonObj.put("appId", inputObj.getString("appId"))
            }
            if (inputObj.has("apkId")) {
                appSimpleInfoJsonObj.put("apkId", inputObj.getString("apkId"))
            }
            if (inputObj.has("apkName")) {
                appSimpleInfoJsonObj.put("apkName", inputObj.getString("apkName"))
            }
            if (inputObj.has("pkgName")) {
                appSimpleInfoJsonObj.put("pkgName", inputObj.getString("pkgName"))
            }
            if (inputObj.has("versionCode")) {
                appSimpleInfoJsonObj.put("versionCode", inputObj.getLong("versionCode"))
            }
            if (inputObj.has("resType")) {
                appSimpleInfoJsonObj.put("resType", inputObj.getString("resType"))
            }
            appSimpleInfoJsonStr = appSimpleInfoJsonObj.toString()
        } catch (e: Exception) {
            MarketLog.e("MarketStatisticDataProviderExample", "getAppSimpleInfo: $e")
        }
        return appSimpleInfoJsonStr
    }

    /**
     * Returns the string value of "traceId", or null when the input is empty, is malformed JSON or
     * lacks the key; for example {"traceId":"t1"} gives "t1".
     */
    fun getTraceId(trackData: String?): String? {
        try {
            if (TextUtils.isEmpty(trackData)) {
                MarketLog.e("MarketStatisticDataProviderExample", "getTraceId: trackData is empty")
                return null
            }
            val obj = JSONObject(trackData!!)
            if (obj.has("traceId")) {
                val traceId = obj.getString("traceId")
                MarketLog.i("MarketStatisticDataProviderExample", "getTraceId: $traceId")
                return traceId
            } else {
                MarketLog.e("MarketStatisticDataProviderExample", "getTraceId: trackData has no traceId")
                return null
            }
        } catch (e: Exception) {
            MarketLog.e("MarketStatisticDataProviderExample", "getTraceId: $e")
        }
        return null
    }

    /**
     * Changes the given Intent in place by adding the extras "traceId" and "baseAppinfo". Either
     * may be null when its parse fails, and nothing is added when intent is null or trackData is
     * empty.
     */
    fun intentDataToGj(intent: Intent?, trackData: String?) {
        try {
            if (intent == null || TextUtils.isEmpty(trackData)) {
                MarketLog.e("MarketStatisticDataProviderExample", "intentDataToGj: intent or trackData is empty")
                return
            }

            val traceId = getTraceId(trackData)
            val appSimpleInfoJsonStr = getAppSimpleInfo(trackData)
            MarketLog.e("MarketStatisticDataProviderExample", "intentDataToGj traceId: $traceId appSimpleInfo: $appSimpleInfoJsonStr")
            intent.putExtra("traceId", traceId)
            intent.putExtra("baseAppinfo", appSimpleInfoJsonStr)
        } catch (e: Exception) {
            MarketLog.e("MarketStatisticDataProviderExample", "intentDataToGj: $e")
        }
    }


    fun writeDataProvider(context: Context, packageName: String?, trackData: String?) {
        // 不在主线程调用
        CoroutinesUtil.launchIO(null) {
            try {
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(trackData)) {
                    MarketLog.e("MarketStatisticDataProviderExample", "writeDataProvider: packageName or trackData is empty")
                    return@launchIO
                }
                // Each helper parses trackData again on its own. A failure in either leaves that
                // column null rather than stopping the insert.
                val traceId = getTraceId(trackData)
                val appSimpleInfoJsonStr = getAppSimpleInfo(trackData)
                MarketLog.e("MarketStatisticDataProviderExample", "writeDataProvider pkageName: $packageName traceId: $traceId appSimpleInfo: $appSimpleInfoJsonStr")

                // The column keys must match the provider's schema. COLUMN_DATA holds the
                // extracted trace id, not the raw trackData.
                val values = ContentValues().apply {
                    put(COLUMN_PACKAGE_NAME, packageName)
                    put(COLUMN_DATA, traceId)
                    put(COLUMN_BASE_APP_INFO, appSimpleInfoJsonStr)
                }
                context.contentResolver.insert(CONTENT_URI, values)
            } catch (e: Exception) {
                MarketLog.e("MarketStatisticDataProviderExample", "writeDataProvider: $e")
            }
        }
    }
}
