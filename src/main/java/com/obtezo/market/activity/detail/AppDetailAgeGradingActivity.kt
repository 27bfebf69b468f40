/*
 * Shows the age grading list, choosing between a cached response and a server response by version
 * number. initData reads the cache, sends its version to the view model, and on success renders
 * whichever copy has the higher version, saving newer server data back to the cache. Both paths
 * fill the same adapter. The lifecycle overrides only wrap the superclass calls with page trace
 * markers.
 */
package com.obtezo.market.activity.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.adapter.detail.AppDetailAgeGradingAdapter
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.bean.detail.AppDetailAgeGradingReq
import com.obtezo.market.cache.AppDetailAgeGradingCache
import com.obtezo.market.databinding.ActivityAppDetailAgeGradingBinding
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.viewModel.AppDetailViewModel

class AppDetailAgeGradingActivity : BaseTitleVBActivity<ActivityAppDetailAgeGradingBinding>() {

    private val viewModel by lazy { ViewModelProvider(this)[AppDetailViewModel::class.java] }

    private val adapter by lazy { AppDetailAgeGradingAdapter() }

    companion object {
        /**
         * Launches with no extras; the screen needs nothing beyond the cache and the request.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AppDetailAgeGradingActivity::class.java))
        }
    }

    override fun getActivityTitle(): String {
        return getString(R.string.age_grading)
    }

    override fun isGrayBackground(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        val localResp = AppDetailAgeGradingCache.get()
        // The cached version goes into the request; without a cache it is 0.
        val req = AppDetailAgeGradingReq(localResp?.curVer ?: 0)
        viewModel.getAgeGrading(this, req, { resp ->
            MarketLog.errorWithTag(TAG, "Get Detail Age Grading Success>>>>>")
            // The activity may have closed while the request was in flight; returning here keeps
            // the callback from touching its views.
            if (isActivityNoOk()) {
                return@getAgeGrading
            }
            // Server data wins only when it is strictly newer: cached 3 and server 4 uses the
            // server list, while cached 4 and server 4 keeps the cache.
            if ((localResp?.curVer ?: 0) < resp.curVer) {
                MarketLog.errorWithTag(TAG, "Get Detail Age Grading Success>>>>>use server data")
                // An empty server list shows nothing and is not cached, so the older cache stays
                // in place.
                if (ListUtil.isEmpty(resp.ageIntroduce)) {
                    return@getAgeGrading
                }
                adapter.setList(resp.ageIntroduce)
                // Saved so the next visit sends this newer version.
                AppDetailAgeGradingCache.save(resp)
            } else {
                MarketLog.errorWithTag(TAG, "Get Detail Age Grading Success>>>>>use local data")
                // The cache can be absent here when the server version is not above 0, for example
                // both 0; then nothing is shown.
                if (localResp == null || ListUtil.isEmpty(localResp.ageIntroduce)) {
                    return@getAgeGrading
                }
                adapter.setList(localResp.ageIntroduce)
            }
        }, { errorCode, errorMessage ->
            MarketLog.errorWithTag(TAG, "Get Detail Age Grading Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
        })
        RecyclerViewUtil.noSupportsChangeAnimations(binding.rv)
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
    }

    override fun onCreate(bundle: Bundle?) {
        // Trace markers sit before and after each super call so the traced span brackets the
        // framework work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(bundle)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
