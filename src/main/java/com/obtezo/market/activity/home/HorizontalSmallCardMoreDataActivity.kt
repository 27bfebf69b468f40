/*
 * Shows one block's small app cards as a full-page list inside ll_container and keeps each card's
 * download state current. initData reads the title, blockId, fromPage and scene extras from the
 * launch intent, builds a HorizontalSmallCardListView and attaches its root view. initView
 * registers a broadcast receiver that closes the screen and wires the toolbar's back and search
 * buttons. Download status callbacks pass the event's md5 to updateDataView, which asks the list
 * view to refresh. onPause and onResume call exitView and entryView, onDestroy frees the view and
 * unregisters the receiver, and lifecycle methods emit page-tracing calls.
 */
package com.obtezo.market.activity.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.widget.LinearLayout
import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.home.HorizontalSmallCardListView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

/**
 * 横向，小卡片更多
 */
class HorizontalSmallCardMoreDataActivity : DownloadBaseActivity<ActivityMoreDataBinding>(), DownloadCallBackInterface {
	private var view: HorizontalSmallCardListView? = null
	/**
	 * Closes this screen when the switch-home action arrives. It is registered in initView and set
	 * to null once unregistered in onDestroy, so it is unregistered only once.
	 */
	private var finishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent) {
			if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
				finish()
			}
		}
	}

	private var scene: String? = null
	companion object {
		/**
		 * Each argument becomes a string extra read back by initData. NEW_TASK allows starting
		 * from a non-activity context, and CLEAR_TOP reuses an existing instance, dropping any
		 * activities above it.
		 */
		fun start(context: Context, title: String?, blockId: String?, fromPage: String?, scene:String?) {
			val intent = Intent(context, HorizontalSmallCardMoreDataActivity::class.java)
			intent.putExtra("titleName", title)
			intent.putExtra("blockId", blockId)
			intent.putExtra("fromPage", fromPage)
			intent.putExtra("scene", scene)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
			context.startActivity(intent)
		}
	}

	override fun downloadPause(pkgName: String?, taskId: Long): Boolean {
		// Returns false when the remote pause call throws RemoteException.
		return try {
			pauseDownloadApk(pkgName, taskId)
		} catch (e: RemoteException) {
			e.printStackTrace()
			false
		}
	}

	/**
	 * The base top bar is turned off, and the layout's zyToolbar is used instead.
	 */
	override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
	    get() = BaseVBActivity.TOPBAR_STYLE.NONE

	override fun initData() {
		// Without an intent, no list view is built, so view stays null and every later refresh is
		// skipped.
		if (intent == null) return

		binding?.zyToolbar?.tvTitle?.text = intent.getStringExtra("titleName")
		val blockId = intent.getStringExtra("blockId")
		val fromPage = intent.getStringExtra("fromPage")
		scene = intent.getStringExtra("scene")

		// blockId goes both into the constructor and onto the blockId property below.
		view = HorizontalSmallCardListView(this, this, fromPage, scene, blockId)
		view!!.blockId = blockId
		findViewById<LinearLayout>(R.id.ll_container)!!.addView(view!!.getRootView())
		view!!.entryView()


		// 接收livebus 刷新预约状态
		XEventBus.observe(this, "refresh_list_reserve_status", false) { reserveChange: Any? ->
			MarketLog.errorWithTag(
				TAG,
				"Reserve>>>>>refresh=$reserveChange"
			)
			// Only Int payloads trigger a refresh. Any other value is only logged.
			if (reserveChange is Int) {
				view!!.notifyDataSetChanged(reserveChange)
			}
		}
	}

	override fun initStatusBarAfter() {
		// Pads the container's top by the status bar height, because initStatusBarBefore makes the
		// status bar transparent and content would otherwise sit beneath it.
		ViewUtil.setPadding(
			binding?.container,
			0,
			DimenUtil.getStatusBarHeight(this),
			0,
			0
		)
	}

	override fun initStatusBarBefore() {
		ImmersionBarUtil.transparentStatusBar(this)
	}

	override fun initView() { // 监听系统消息
		val filter = IntentFilter()
		filter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
		// The action string must match the one checked in finishReceiver.
		registerReceiver(finishReceiver, filter)
		binding?.zyToolbar?.clLeft?.setOnClickListener { v: View? -> finish() }
		binding?.zyToolbar?.ivRight2?.let { it.visible() }
		binding?.zyToolbar?.ivRight2?.setOnClickListener {
			SearchActivity.start(this)
		}
	}

	override fun onApkDownloading(b1: DownloadEventInfo?) {
		// The key is the event's md5, or null when the event itself is null.
		updateDataView(b1?.md5)
	}

	override fun onDestroy() {
		// Frees the list view first, then drops the receiver, before the base class tears down.
		if (view != null) {
			view!!.freeViewResource()
		}
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver)
			finishReceiver = null
		}
		super.onDestroy()
	}

	override fun onDownloadComplete(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onDownloadHttpError(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onDownloadPaused(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onDownloadProgressUpdate(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onDownloadServiceBind() {
		// Clears the flag before continuing, so one service bind resumes the pending download at
		// most once.
		if (teenagerAutoDownload) {
			teenagerAutoDownload = false
			view?.teenagerContinueDownload()
		}
	}

	override fun onFileNotFound(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onFileNotMatch(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onFileNotUsable(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onInstallFailed(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onInstallSuccess(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onInstalling(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onNoEnoughSpace(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onPause() {
		// The begin/end trace pair surrounds the base call and exitView.
		PageManger.onTracePageBegin(this, "onPause", true)
		super.onPause()

		view?.exitView()

		PageManger.onTracePageEnd(this, "onPause", true)
	}

	override fun onResume() {
		PageManger.onTracePageBegin(this, "onResume", true)
		super.onResume()

		// entryView is also called once in initData, when the view is first attached.
		view?.entryView()

        LaunchManager.onTracePage(this, "page_onResume", false)

        PageManger.onTracePageEnd(this, "onResume", true)
	}

	override fun onSdcardLost(b1: DownloadEventInfo?) {
		updateDataView(b1?.md5)
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		if (hasFocus) {
			// Passes null rather than a specific key whenever the window regains focus.
			updateDataView(null)
		}
		super.onWindowFocusChanged(hasFocus)
	}

	override fun startDownloadApp(
		pkgName: String?, appName: String?, versionName: String?,
		downloadUrl: String?, md5: String?, iconUrl: String?, totalSize: Long,
		versionCode: Int, fileSize: Long, filePath: String?, downloadType: Int,
		sourceName: String?, position: Int, scenario: Int, flag: Int, extra1: String?,
		extra2: String?, extra3: String?, extra4: String?, extra5: String?,
		extra6: Int, extra7: String?, extra8: String?, extra9: String?, extra10: String?,
		extra11: String?
	) {
		try {
			// On RemoteException the error is only printed, and the updateDataView call just below
			// is skipped.
			addDownloadApk(
				pkgName, appName, downloadUrl, md5, iconUrl, totalSize,
				versionCode, fileSize, filePath, downloadType, sourceName, position, scenario, flag,
				extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8, extra9, extra10,
				extra11
			)
			updateDataView(pkgName)
		} catch (e: RemoteException) {
			e.printStackTrace()
		}
		// Runs whether or not adding the download succeeded. After a success, the same package
		// name is therefore refreshed twice.
		view?.notifyDataSetChanged(pkgName)
	}

	fun updateDataView(pkgName: String?) {
		// Callbacks may arrive before initData builds the view or after it was never built, so a
		// null view is skipped.
		if (view != null) {
			view!!.notifyDataSetChanged(pkgName)
		}
	}

    override fun onCreate(savedInstanceState: Bundle?) {

        // The launch trace is recorded before the page-begin trace and before the base onCreate.
        LaunchManager.onTracePage(this, "page_onCreate", true)

		PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        
		PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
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
