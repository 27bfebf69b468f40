/*
 * Holds process-wide flags for whether the device counts as a lite ROM and whether the user is
 * VIP. preInit must run first: it stores the Application and seeds both flags from preferences.
 * init then queries a remote server off the main thread, stores the lite answer, and for a
 * non-default reply asks a content provider for the VIP state. Only an emitted value changes
 * isVip; failures are logged and earlier values stay.
 */
package com.obtezo.market.literom

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.base.utils.FreemeUtil
import com.obtezo.market.literom.lite.VipServer
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.terminal.DeviceInfoCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

object LiteRom {

    const val TAG = "LiteRom"
    private var isLiteRom: Boolean = false
    /**
     * Starts as true and is overwritten by preInit; it is internal, so module code can read it
     * without the logging getter.
     */
    internal var isVip: Boolean = true
    private var application: Application? = null


    /**
     * Returns the provider's is_vip flag, or defaultVip when no Application is set, the provider
     * returns null, or the call throws. The server time and added days go to the provider as
     * extras.
     */
    private fun checkVipStatus(res: VipData, defaultVip: Boolean): Boolean {
        try {
            val uri = Uri.parse("content://com.freeme.lite.statistic.vip")
            val contentResolver = application?.contentResolver
            if (contentResolver == null) return defaultVip

            Log.e(TAG, "checkVipStatus time: ${System.currentTimeMillis()}")
            val extras = Bundle().apply {
                putLong("network_time", res.serverNowTime)
                putInt("vip_days", res.vipAddDay)
            }
            val result = contentResolver.call(
                uri,
                "checkVip",
                null,
                extras
            )

            if (result != null) {
                val isVip = result.getBoolean("is_vip")
                val activationTime = result.getLong("activation_time")
                val remainingDays = result.getInt("remaining_days")
                Log.i(
                    TAG,
                    "是否是vip - isVip: $isVip, 激活时间: $activationTime, 剩余会员天数: $remainingDays"
                )
                return isVip
            } else {
                Log.i(TAG, "checkVip - result is null")
            }
        } catch (e: Exception) {
            Log.e(TAG, "checkVipStatus error: ${e.message}", e)
        }
        return defaultVip
    }

    fun preInit(application: Application) {
        this.application = application
        isVip = PreferenceManager.getInstance().getBoolean("is_vip", true)
        // An empty string means no server answer has been stored yet; init later writes "true" or
        // "false".
        val isLite = PreferenceManager.getInstance().getString("is_lite", "")
        // A stored server answer takes precedence over the ROM check
        isLiteRom = if (isLite.isNotEmpty()) isLite == "true" else FreemeUtil.isLiteRom(application)
        Log.i(TAG, "default isVip status:${isVip}")
        Log.i(TAG, "default isLiteRom status:${isLiteRom}")
    }


    fun init() {
        Log.i(TAG, "init...")

        MainScope().launch {
            flow {
                val chipID = DeviceInfoCache.getChipId()
                // Throws if preInit has not run; the catch operator below logs the error and
                // nothing is emitted.
                val server = VipServer.create(application!!.applicationContext)
                val customerNo = DeviceInfoCache.getCustomerNo()
                val channelNo = DeviceInfoCache.getChannelNo()
                val customerBr = DeviceInfoCache.getCustomerBr()
                val data = ReqData(customerNo, channelNo, customerBr, chipID)

                val r = server.getVipAddDay(data)
                MarketLog.infoWithTag(TAG, "change isVip r:${r}")
                // Any other code emits nothing, so both isVip and the stored is_vip keep their
                // earlier values.
                if (r.code == 200) {
                    // Only the stored is_lite is changed here; the in-memory isLiteRom picks it up
                    // on the next preInit.
                    if (r.data.isDefault) {
                        PreferenceManager.getInstance().putString("is_lite", "false")
                        return@flow
                    }
                    PreferenceManager.getInstance().putString("is_lite", "true")
                    emit(checkVipStatus(r.data, isVip))
                }
            }.catch {
                MarketLog.errorWithTag(TAG, "quest vip error:$it")
            }.flowOn(Dispatchers.IO).collect {
                isVip = it
                PreferenceManager.getInstance().putBoolean("is_vip", isVip)
                MarketLog.infoWithTag(TAG, "change isVip status:${isVip}")
            }
        }
    }

    fun isLiteRom() = isLiteRom

    fun isVip(): Boolean {
        MarketLog.infoWithTag(TAG, "isVip:${isVip}")
        return isVip
    }
}
