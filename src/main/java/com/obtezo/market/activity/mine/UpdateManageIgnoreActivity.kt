/*
 * Shows UpdateIgnoreManager's ignore list in a RecyclerView, under a title that carries the
 * manager's ignore count. onResume reloads data and pushes it to the adapter. Clicking an item's
 * child view hands its package name to UpdateIgnoreManager.addIgnoredPackage, removes the item
 * locally and finishes the screen once data is empty. Three download events reload the list
 * through notify, and a package-removed receiver, registered in initData and unregistered in
 * onDestroy, refreshes only the title.
 */
package com.obtezo.market.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.efs.sdk.launch.LaunchManager
import com.market.download.updates.UpdateAppInfo
import com.market.download.updates.UpdateIgnoreManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.adapter.mine.UpdateManageIgnoreAdapter
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.databinding.ActivityUpdateManageIgnoreBinding
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

class UpdateManageIgnoreActivity : DownloadBaseActivity<ActivityUpdateManageIgnoreBinding>() {

    private var rv: RecyclerView? = null
    private var adapter: UpdateManageIgnoreAdapter? = null

    /**
     * Recomputes only the title on package removal; the list itself waits for the next onResume or
     * notify call.
     */
    private var packageUnInstallReceiver: BroadcastReceiver = object : BroadcastReceiver(){
        @SuppressLint("NotifyDataSetChanged")
        override fun onReceive(context: Context?, intent: Intent?) {
            setActivityTitle(getTitle(this@UpdateManageIgnoreActivity))
        }
    }
    /**
     * Backing list for the adapter: onResume and notify replace the instance, while clicks remove
     * from it in place.
     */
    private var data = mutableListOf<UpdateAppInfo>()

    override fun getActivityTitle() = getTitle(this)

    override val topbarStyle = BaseVBActivity.TOPBAR_STYLE.TOP

    override fun initData() {
        // PACKAGE_REMOVED broadcasts carry a package: URI, so the filter needs this data scheme to
        // match them.
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
        registerReceiver(packageUnInstallReceiver, filter)
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {

    }

    override fun initView() {
        setActivityTitle(getTitle(this))
        binding!!.let {
            rv = it.rv
            rv?.let { rv ->
                 RecyclerViewUtil.common(rv)
                 RecyclerViewUtil.noSupportsChangeAnimations(rv)
                 rv.layoutManager =  LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
        }
        // Created with no data; rows come from later setList calls.
        adapter = UpdateManageIgnoreAdapter(null)
        adapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // An empty list or a null entry ends the click with nothing changed.
                if (ListUtil.isEmpty(data) || data[position] == null) {
                    return
                }
                val pkg = data[position]!!.packageName
                if (pkg == null || pkg.isEmpty()) {
                    return
                }

                UpdateIgnoreManager.addIgnoredPackage(pkg);
                // remove works by equality, so the first element equal to the clicked item goes;
                // the same list instance is then handed back to the adapter.
                data.remove(data[position])
                this@UpdateManageIgnoreActivity.adapter?.setList(data)
                setActivityTitle(getTitle(this@UpdateManageIgnoreActivity))
                // Once the last item is handled, e.g. a list of one after a single click, the
                // screen closes.
                if (ListUtil.isEmpty(data)) {
                    finish()
                }
            }

        })
        rv?.adapter = adapter
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
         * Activity.
         */
        fun start(context: Context) {
            val starter = Intent(context, UpdateManageIgnoreActivity::class.java)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    /**
     * Fills the zy_update_ignore_num string with UpdateIgnoreManager's count, so the title follows
     * the manager rather than the size of data.
     */
    private fun getTitle(activity: Activity):String {
        return activity.getString(R.string.zy_update_ignore_num, UpdateIgnoreManager.getIgnoreCount())
    }

    /**
     * Null or empty keys are ignored; otherwise the key goes to addIgnoredPackage and data is
     * reloaded from the manager and shown.
     */
    private fun notify(pkg: String?) {
        if (pkg == null || pkg.isEmpty()) {
            return
        }

        UpdateIgnoreManager.addIgnoredPackage(pkg);
        data = UpdateIgnoreManager.getUpdateAppIgnoreList()
        adapter?.setList(data)
    }

    /**
     * The event's md5, not a package name, is the key passed to notify here and in the two
     * handlers below.
     */
    override fun onFileNotUsable(b: DownloadEventInfo?) {
        notify(b?.md5)
    }

    override fun onInstallFailed(b: DownloadEventInfo?) {
        notify(b?.md5)

    }

    override fun onInstallSuccess(b: DownloadEventInfo?) {

        notify(b?.md5)
    }

    /**
     * The remaining download events leave the list and title as they are.
     */
    override fun onApkDownloading(b: DownloadEventInfo?) {
    }

    override fun onDownloadComplete(b: DownloadEventInfo?) {
    }

    override fun onDownloadHttpError(b: DownloadEventInfo?) {
    }

    override fun onDownloadPaused(b: DownloadEventInfo?) {
    }

    override fun onDownloadProgressUpdate(b: DownloadEventInfo?) {
    }

    override fun onDownloadServiceBind() {
    }

    override fun onFileNotFound(b: DownloadEventInfo?) {
    }

    override fun onFileNotMatch(b: DownloadEventInfo?) {
    }

    override fun onInstalling(b: DownloadEventInfo?) {
    }

    override fun onNoEnoughSpace(b: DownloadEventInfo?) {
    }

    override fun onSdcardLost(b: DownloadEventInfo?) {
    }

    /**
     * Reloads the list on every resume so changes made while the screen was hidden appear;
     * adapter?. skips the refresh if no adapter exists yet.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        data = UpdateIgnoreManager.getUpdateAppIgnoreList()
        adapter?.setList(data)
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(packageUnInstallReceiver)
        super.onDestroy()
    }

    /**
     * The PageManger begin and end calls bracket super.onCreate so the traced span covers the base
     * class's creation work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }
}
