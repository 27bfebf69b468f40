/*
 * Shows a download entrance badge in one of four looks: no tasks, downloading, paused, or waiting
 * to install. Construction inflates the layout, caches its child views and loads a looping Lottie
 * animation. setDownloadStatusView reads the task lists from DownloadManager and
 * DownloadTaskManager and picks a state. setDownloadStatusVisibility then switches the child
 * views, and setDownloadNumView draws the count. Between registeredReceiver and
 * unRegisteredReceiver, a broadcast receiver reruns that refresh on each refresh action, and
 * release clears the context and pauses the animation.
 */
package com.market.view

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import imageloader.ImageLoader

import com.airbnb.lottie.LottieAnimationView
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ListUtil

import download.DownloadManager
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager

class CommonDownloadEntranceView: RelativeLayout {

    private var mMainView: View? = null
    private var mContext: Context? = null
    private var mIvDownloadEmpty: ImageView? = null
    private var mDownloadingView: LottieAnimationView? = null
    private var mValueAnimator: ValueAnimator? = null
    private var mRlDownloadStatus: RelativeLayout? = null
    private var mIvDownloadAppIcon: ImageView? = null
    private var mTvDownloadStatus: TextView? = null
    private var mTvDownloadNum: TextView? = null
    private var mDownloadStorage:DownloadStorage?=null

    /**
     * Status codes passed to setDownloadStatusVisibility; any value other than 0 or 1 gets the
     * paused/uninstall look.
     */
    private var STATUS_DOWNLOAD_EMPTY = 0//没有任务（无下载中/暂停/待安装）
    private var STATUS_DOWNLOADING = 1//下载中
    private var STATUS_DOWNLOAD_PAUSE = 2//暂停
    private var STATUS_DOWNLOAD_UNINSTALL = 3//待安装

    private val TAG: String? = CommonDownloadEntranceView::class.simpleName

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
        mDownloadStorage = DownloadStorage.getInstance()
        val mainViewId=R.layout.zy_common_title_download_view
        // The layout is inflated without a parent, so its root layout params are dropped; the
        // MATCH_PARENT params given to addView below make it fill this view.
        mMainView = mLayoutInflater.inflate(mainViewId, null)
        mIvDownloadEmpty = mMainView?.findViewById(R.id.zy_iv_download_empty)
        mDownloadingView = mMainView?.findViewById(R.id.zy_lav_downloading)
        mRlDownloadStatus = mMainView?.findViewById(R.id.rl_download_status)
        mIvDownloadAppIcon = mMainView?.findViewById(R.id.zy_iv_download_app_icon)
        mTvDownloadStatus = mMainView?.findViewById(R.id.zy_tv_download_status)
        // Text size is 7 rather than 10 when DisplayUtil.isShowZoom() is true.
        mTvDownloadStatus?.textSize=if(DisplayUtil.isShowZoom())7f else 10f
        mTvDownloadNum = mMainView?.findViewById(R.id.zy_download_num)
        val params= LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        addView(mMainView,params)
        initDownloadingAnim()
    }

    /**
     * 初始化动画效果
     */
    private fun initDownloadingAnim() {
        mDownloadingView?.setAnimation(R.raw.downloading)
        mDownloadingView?.loop(true)
    }

    /**
     * Counts above 99 are capped at "99": 150 shows "99". Counts from 10 up use the rectangle
     * background for two digits, so 42 gets the rectangle and 5 gets the round dot.
     */
    private fun setDownloadNumView(downloadNum: Int) {
        mTvDownloadNum?.text = if (downloadNum > 99) {
            "99"
        } else {
            downloadNum.toString();
        }
        mTvDownloadNum?.setBackgroundResource(if (downloadNum > 9) R.drawable.bg_red_rectangle_dot else R.drawable.bg_red_dot)
    }

    /**
     * setStatus
     */
    private fun setDownloadStatusVisibility(status:Int) {
        // Each branch sets all five views, so the result does not depend on the previous state.
        // Only the downloading state plays the animation, and the count badge is hidden only when
        // there are no tasks.
        if (status == STATUS_DOWNLOAD_EMPTY) {
            mIvDownloadEmpty?.visibility = View.VISIBLE
            mDownloadingView?.visibility = View.GONE
            stopDownloadingAnim()
            mRlDownloadStatus?.visibility = View.GONE
            mTvDownloadNum?.visibility = View.GONE
        } else if (status == STATUS_DOWNLOADING) {
            mIvDownloadEmpty?.visibility = View.GONE
            mDownloadingView?.visibility = View.VISIBLE
            startDownloadingAnim()
            mRlDownloadStatus?.visibility = View.GONE
            mTvDownloadNum?.visibility = View.VISIBLE
        } else {
            mIvDownloadEmpty?.visibility = View.GONE
            mDownloadingView?.visibility = View.GONE
            stopDownloadingAnim()
            mRlDownloadStatus?.visibility = View.VISIBLE
            mTvDownloadNum?.visibility = View.VISIBLE
        }
    }

    /**
     * 开启入户岛下载动画
     */
    fun startDownloadingAnim() {
        // Playback starts only when the animation is stopped, so repeated refreshes do not restart
        // it from the first frame.
        if(!mDownloadingView?.isAnimating!!){
            mDownloadingView?.playAnimation()
        }
    }

    /**
     * 停止入户岛下载动画
     */
    fun stopDownloadingAnim() {
        // pauseAnimation keeps the current frame, so a later start continues from there.
        if(mDownloadingView?.isAnimating!!){
            mDownloadingView?.pauseAnimation()
        }
    }

    /**
     * 注册广播
     */
    fun registeredReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.obtezo.market.action_all_download_task_refresh.action")
        // Each register call should be matched by one unRegisteredReceiver call.
        mContext?.registerReceiver(mReceiver, intentFilter)
    }

    /**
     * 注销广播接收器
     */
    fun unRegisteredReceiver() {
        if (mReceiver != null) {
            // Call this before release, because release sets mContext to null and this call then
            // does nothing.
            mContext?.unregisterReceiver(mReceiver)
        }
    }

    /**
     * 资源释放
     */
    fun release(){
        // After this, setDownloadStatusView passes a null context to DownloadManager and no longer
        // resolves strings or icons.
        mContext = null;
        stopDownloadingAnim()
    }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The action is compared with the same string registered in registeredReceiver.
            if (action == "com.obtezo.market.action_all_download_task_refresh.action") {
                setDownloadStatusView()
            }
        }
    }

    /**
     * 设置按钮类型文字描述及背景颜色等
     */
    fun setDownloadStatusView() {
        // States are checked in priority order: no tasks, any active download, a first uninstalled
        // entry, a first entry from the downloading app list, and finally empty. Every non-empty
        // state shows the total task count, not the count of its own category. For example, three
        // tasks with one downloading show the animation and "3".
        try {
            val mAllDownloadList = DownloadManager.getInstance().getDownloadTasks(mContext)
            MarketLog.errorWithTag(TAG, "all_download_num = " + mAllDownloadList.size)
            if (ListUtil.isEmpty(mAllDownloadList)) {
                // Empty or absent task list: show the idle icon and skip the other queries.
                setDownloadStatusVisibility(STATUS_DOWNLOAD_EMPTY);
                return;
            }
            val downloadingNum = DownloadTaskManager.getDownloadingCount();
            MarketLog.errorWithTag(TAG, "downloading_num = $downloadingNum")
            if (downloadingNum > 0) {
                setDownloadStatusVisibility(STATUS_DOWNLOADING)
                setDownloadNumView(mAllDownloadList.size)
            } else {
                // This is reached only when nothing is actively downloading, so a
                // waiting-to-install item takes precedence over paused ones.
                val mUnInstallList: List<DownloadEventInfo> = DownloadManager.getInstance().getUninstalledList(mContext)
                MarketLog.errorWithTag(TAG, "uninstall_num = " + mUnInstallList.size)
                if (!ListUtil.isEmpty(mUnInstallList) && mUnInstallList.get(0) != null) {
                    setDownloadStatusVisibility(STATUS_DOWNLOAD_UNINSTALL)
                    setDownloadNumView(mAllDownloadList.size)
                    mTvDownloadStatus?.text = mContext?.getResources()?.getString(R.string.uninstall)
                    // The image loader takes a string. For this app's own package, an
                    // android.resource URI points to one of two bundled launcher drawables, chosen
                    // by an AppUtils check. Other packages use the item's iconUrl, and the oval
                    // placeholder shows while loading.
                    ImageLoader.getInstance().loadImage(mContext, mIvDownloadAppIcon,
                    if (TextUtils.equals(mUnInstallList.get(0)!!.packageName,mContext?.packageName)) {
                        "android.resource://" + mContext?.packageName + "/" + if(!AppUtils.isCoolpadApp()){
                            R.drawable.zy_common_icon
                        }else{
                            R.drawable.coolpad_ic_launcher
                        }
                    }else {
                        mUnInstallList.get(0)!!.iconUrl
                    }
                    , 0, 0, R.drawable.shape_oval_icon_placeholder)
                } else {
                    // With no active download, entries here are shown as paused.
                    val downloadingAppList = DownloadManager.getInstance().getDownloadingAppList(mContext)
                    MarketLog.errorWithTag(TAG, "downloadingAppList = " + downloadingAppList?.size)
                    if (!ListUtil.isEmpty(downloadingAppList) && downloadingAppList?.get(0) != null) {//2pause
                        setDownloadStatusVisibility(STATUS_DOWNLOAD_PAUSE)
                        setDownloadNumView(mAllDownloadList.size)
                        mTvDownloadStatus?.text = mContext?.getResources()?.getString(R.string.zy_download_pause)
                        ImageLoader.getInstance().loadImage(mContext, mIvDownloadAppIcon,
                        if (TextUtils.equals(downloadingAppList.get(0)!!.packageName,mContext?.packageName)) {
                            "android.resource://" + mContext?.packageName + "/" + if(!AppUtils.isCoolpadApp()){
                                R.drawable.zy_common_icon
                            }else{
                                R.drawable.coolpad_ic_launcher
                            }
                        }else {
                            downloadingAppList.get(0)!!.iconUrl
                        }
                        , 0, 0, R.drawable.shape_oval_icon_placeholder)
                    } else {//3.empty
                        // Tasks exist, but none is active, installable or paused, so the idle icon
                        // is shown.
                        setDownloadStatusVisibility(STATUS_DOWNLOAD_EMPTY)
                    }
                }
            }
        }catch (e:Exception){
            // Any exception is logged and dropped, so the badge keeps whatever state it last had.
            MarketLog.errorWithTag(TAG, "setDownloadStatus Exception = " + e.message)
        }
    }

}
