/*
 * Holds main-screen state in three LiveData values and offers one config fetch. The title
 * visibility starts at 1f, the navigator flag starts true and the second-floor flag starts false.
 * The setters write through value, which LiveData only accepts on the main thread.
 */
package com.obtezo.market.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.market.net.request.BaseReq
import com.market.net.response.ApkInstallAndVerifyResp
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.network.source.Repository

class MainViewModel : BaseViewModel() {

    /**
     * The Float type lets callers pass visibility values other than plain on or off, and observers
     * receive exactly the number that was set.
     */
    val isTitleVisible = MutableLiveData(1f)
    val isNavigatorVisible = MutableLiveData(true)
    val isSecondFloor = MutableLiveData(false)

    fun setTitleVisibility(visibility: Float) {
        isTitleVisible.value = visibility
    }
    fun setNavigatorVisibility(visible: Boolean) {
        isNavigatorVisible.value = visible
    }

    fun setSecondFloor(visible: Boolean){
        isSecondFloor.value = visible
    }

    fun getConfig(
        context: Context?,
        req: BaseReq,
        successBack:(ApkInstallAndVerifyResp)->Unit,
        errorBack:(Int, String)->Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // The config fetch uses the same offline rule as the other fetches, and its response
        // arrives as an ApkInstallAndVerifyResp.
        request(
            { Repository.getConfig(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }



}
