/*
 * Shows the update list backed by an UpdateStorage, with a weakly held download callback. The
 * adapter works on the shared data list, which starts with three placeholder rows. refresh reloads
 * the adapter's rows, then the horizontal picks, then the button. updateAll either waits for the
 * teenager password or starts one download per stored update, and then reloads the count.
 */
package com.obtezo.market.view.mine

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.adapter.mine.UpdateManageAdapter
import com.obtezo.market.appManage.update.UpdateStorage
import com.obtezo.market.bean.mine.UpdateManageBean
import com.obtezo.market.databinding.ViewUpdateManageBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.view.AbsCustomView
import java.lang.ref.WeakReference

/**
 * The update list with its "update all" button: every update row downloads through the screen's
 * DownloadCallBackInterface.
 */
class UpdateManageView(
    private val activity: FragmentActivity, callback: DownloadCallBackInterface?, isAutoUpdate: Boolean, scene: String?
) : AbsCustomView(activity) {
    private val binding = ViewUpdateManageBinding.inflate(LayoutInflater.from(activity))
    val storage = UpdateStorage()
    private val data: MutableList<UpdateManageBean> = ArrayList()
    /**
     * Held weakly so this view doesn't keep the screen's callback alive; updateAll does nothing
     * once it is gone.
     */
    private val callbackRef = WeakReference<DownloadCallBackInterface>(callback)
    /** True while "update all" still has to pass the teenager password; cleared once it is given. */
    private var teenagerCheck = true

    /** Set while "update all" waits for the teenager password; the adapter replays the click. */
    var isCanContinueDownload = false

    val adapter: UpdateManageAdapter = UpdateManageAdapter(
        binding.rv, data, activity, this, storage, callbackRef, null, activity.packageManager,
        binding.llUpdateAll.tvBottom, false, isAutoUpdate, scene
    )

    init {
        // The template ad, the ad row (101AWG001) and the picks (101AWG002) stay below the update rows, which
        // the adapter puts back at the top.
        for (type in intArrayOf(
            UpdateManageAdapter.ITEM_TYPE_TEMPLATE_AD, UpdateManageAdapter.ITEM_TYPE_FIX, UpdateManageAdapter.ITEM_TYPE_HORIZONTAL
        )) {
            // Each placeholder has only its item type set and its other fields null or false, so
            // the adapter can tell the rows apart by type.
            data.add(UpdateManageBean(null, false, false, false, false, false, type))
        }
        binding.rv.layoutManager = LinearLayoutManager(activity)
        binding.rv.adapter = adapter
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure of the horizontal row is reported only when scrolling stops, not on
                // every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) adapter.reportHorizontal()
            }
        })
        // The bottom layout's download button is hidden, and its text view serves as the "update
        // all" button.
        binding.llUpdateAll.btnDownload.visibility = View.GONE
        binding.llUpdateAll.tvBottom.setOnClickListener { updateAll() }
    }

    override fun getRootView(): View = binding.root

    fun setTeenagerCheck(checked: Boolean) {
        teenagerCheck = checked
    }

    /** Starts the download of every update in the list. */
    fun updateAll() {
        val callback = callbackRef.get() ?: return
        // In teenager mode the password comes first; once it is accepted the click runs again
        // without the check.
        if (AppUtils.handleTeenagerDownload(activity, null, {
                // The replay runs only while the flag set below is still pending. It clears the
                // flag first, so a repeated callback doesn't start the downloads twice.
                if (isCanContinueDownload) {
                    isCanContinueDownload = false
                    teenagerCheck = false
                    updateAll()
                }
            }, teenagerCheck, null, null, 0, null, true) == 1
        ) {
            // A result of 1 means the password step is still open: nothing downloads now, and the
            // flag lets the callback above replay the click.
            isCanContinueDownload = true
            return
        }
        // The list is the one storage loaded last; refreshUpdateAll then reloads it and recounts.
        for (info in storage.getUpdateList()) {
            callback.startDownloadApp(
                info.getPackageName(), info.getAppName(), null, info.getFileMd5(), info.getDownloadUrl(), null,
                info.getVersionCode(), info.getApkId(), info.getFileSize(), info.getCallbackUrl(), info.getAdType(),
                info.getIconUrl(), 0, info.hot, info.getSourceChannel(), info.getTrackUrl(), "UpdateMana", null,
                info.getTrackData(), null, 0, null, null, null, null, null
            )
        }
        refreshUpdateAll()
    }

    /** Shows the "update all (n)" button while there are updates. */
    fun refreshUpdateAll() {
        storage.loadUpdateList()
        val count = storage.getUpdateCount()
        binding.llUpdateAll.root.visibility = if (count > 0) View.VISIBLE else View.GONE
        // The count is formatted into the button text even when the button is hidden at 0.
        binding.llUpdateAll.tvBottom.text = activity.getString(R.string.update_all_count, count)
    }

    /** Opens the system page where the user allows this app to install apps. */
    fun requestGetInstallAppPermission() {
        // The package URI opens this app's own entry in the install-unknown-apps setting rather
        // than the list of all apps.
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
        )
    }

    fun refresh() {
        // Rows come first, then the horizontal picks, then the button count from a fresh storage
        // load.
        adapter.refreshData()
        adapter.getHorizontal()
        refreshUpdateAll()
    }
}
