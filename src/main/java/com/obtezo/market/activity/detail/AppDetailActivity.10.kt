package com.obtezo.market.activity.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.appbar.AppBarLayout
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.umeng.pagesdk.PageManger
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.utils.ListUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo
import helper.ButtonClickHelper
import java.util.ArrayList

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
  DownloadCallBackInterface, OnTeenagerContinueDownloadListener,
  ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {

  private val mViewPageDataList: MutableList<Fragment> = ArrayList()
  private var mPackageName: String? = null
  internal var mAppDetailInfo: AppDetailInfoBto? = null
  private var appDetailFragment: AppDetailFragment? = null
  private var recommendFragment: AppDetailRecommendFragment? = null
  private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null


  //跳转的页面场景值
  private var detailScene: String? = null

  private var isDeepLinkOpen = false
  private var easyUi = false//极简UI
  private var isPausing = false

  lateinit var appBarOffsetChangedListener: AppBarLayout.OnOffsetChangedListener

  /**
   * Only when the event's key and version code both match the loaded detail does the bottom button
   * change. Version codes are compared as strings. The same match guards the other download
   * callbacks.
   */
  override fun onInstallSuccess(eventInfo: DownloadEventInfo) {
    if (mAppDetailInfo != null) {
      if (TextUtils.equals(eventInfo.getMd5(), mAppDetailInfo?.getpName()) &&
        TextUtils.equals(eventInfo.getVersionCode().toString(),
          mAppDetailInfo?.getVerCode().toString())
      ) {
        // The button is re-enabled so the user can open the just-installed app.
        binding?.llDownload?.btnDownload?.setStateOpen()
        binding?.llDownload?.btnDownload?.setClickable(true)
      }
    }
    // In deep-link or minimal UI mode only the deep-link fragment hears the event. Otherwise both
    // the detail and recommend fragments do. The same routing applies to every callback below.
    if (!isDeepLinkOpen && !easyUi) {
      appDetailFragment?.onInstallSuccess(eventInfo)
      recommendFragment?.onInstallSuccess(eventInfo)
    } else {
      appDetailDeepLinkFragment?.onInstallSuccess(eventInfo)
    }
  }

  override fun onInstalling(eventInfo: DownloadEventInfo) {
    if (mAppDetailInfo != null) {
      if (TextUtils.equals(eventInfo.getMd5(), mAppDetailInfo?.getpName()) &&
        TextUtils.equals(eventInfo.getVersionCode().toString(),
          mAppDetailInfo?.getVerCode().toString())
      ) {
        binding?.llDownload?.btnDownload?.setStateInstalling()
        // The button is disabled while installing and re-enabled only by onInstallSuccess.
        binding?.llDownload?.btnDownload?.setClickable(false)
      }
    }
    if (!isDeepLinkOpen && !easyUi) {
      appDetailFragment?.onInstalling(eventInfo)
      recommendFragment?.onInstalling(eventInfo)
    } else {
      appDetailDeepLinkFragment?.onInstalling(eventInfo)
    }
  }

  override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
    if (mAppDetailInfo != null) {
      if (TextUtils.equals(eventInfo.getMd5(), mAppDetailInfo?.getpName()) &&
        TextUtils.equals(eventInfo.getVersionCode().toString(),
          mAppDetailInfo?.getVerCode().toString())
      ) {
        // Lack of space leaves the download paused at its current progress rather than cleared.
        binding?.llDownload
          ?.btnDownload
          ?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
      }
    }
    if (!isDeepLinkOpen && !easyUi) {
      appDetailFragment?.onNoEnoughSpace(eventInfo)
      recommendFragment?.onNoEnoughSpace(eventInfo)
    } else {
      appDetailDeepLinkFragment?.onNoEnoughSpace(eventInfo)
    }
  }

  override fun onPause() {
    // Begin is traced before super and end after, so the span covers the super call and the video
    // pause.
    PageManger.onTracePageBegin(this, "onPause", true)
    super.onPause()
    pauseJZVD()
    PageManger.onTracePageEnd(this, "onPause", true)
  }

  override fun onResume() {
    PageManger.onTracePageBegin(this, "onResume", true)
    super.onResume()
    resumeViews()
    LaunchManager.onTracePage(this, "page_onResume", false)
    PageManger.onTracePageEnd(this, "onResume", true)
  }

  override fun onSdcardLost(eventInfo: DownloadEventInfo) {
    if (mAppDetailInfo != null) {
      if (TextUtils.equals(eventInfo.getMd5(), mAppDetailInfo?.getpName()) &&
        TextUtils.equals(eventInfo.getVersionCode().toString(),
          mAppDetailInfo?.getVerCode().toString())
      ) {
        // A lost SD card is shown the same way as lack of space, as paused at current progress.
        binding?.llDownload
          ?.btnDownload
          ?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
      }
    }
    if (!isDeepLinkOpen && !easyUi) {
      appDetailFragment?.onSdcardLost(eventInfo)
      recommendFragment?.onSdcardLost(eventInfo)
    } else {
      appDetailDeepLinkFragment?.onSdcardLost(eventInfo)
    }
  }


  override fun onStop() {
    LaunchManager.onTracePage(this, "page_onStop", true)
    super.onStop()
  }

  override fun onTeenagerContinueDownload() {
    // The flag is set first, so the download started next already carries it.
    mAppDetailInfo?.setTeenagerCheck(true)
    startDownloadEntry(false)
    // The pager jumps to the last page only when it is not already there. The continue-download
    // report fires only on that jump.
    if (binding?.vp?.currentItem != mViewPageDataList.size - 1) {
      binding?.vp?.currentItem = mViewPageDataList.size - 1
      binding?.abl?.setExpanded(false)
      //有弹窗并继续下载的上报
      UnifyReportManager.get().reportApp("click", detailScene,
        mAppDetailInfo?.getTrackData(), if (AppUtils.isInstalledVersionOlder(this, mPackageName,
          mAppDetailInfo?.getVerCode()!!.toLong())
        ) 1 else 0, "", -1, null, null)
    }
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // The button is refreshed each time the window regains focus, including after a dialog over it
    // closes.
    if (hasFocus) {
      setInstallButton()
    }
  }

  /**
   * 根据状态显示对应界面
   *
   * @param status 0 成功  1 正在加载  其他 加载失败
   */
  fun showViewStatus(status: Int) {
    val mLlLoading: LinearLayout? = binding?.zyLoadingLayout
    val mLlNoNet: LinearLayout? = binding?.layoutNoNet?.llCommonRefresh

    when (status) {
      0 -> {
        gone(mLlLoading)
        gone(mLlNoNet)
      }

      1 -> {
        visible(mLlLoading)
        gone(mLlNoNet)
      }

      else -> {
        gone(mLlLoading)
        visible(mLlNoNet)
      }
    }
  }

  override fun startDownloadApp(
    packageName: String?,
    appName: String?,
    iconUrl: String?,
    url: String?,
    md5: String?,
    filePath: String?,
    fileSize: Long,
    versionCode: Int,
    diffSize: Long,
    diffUrl: String?,
    adType: Int,
    trackData: String?,
    downloadType: Int,
    downloadMode: Int,
    sourceType: Int,
    scene: String?,
    pageName: String?,
    cardId: String?,
    cardCode: String?,
    from: String?,
    logicId: Int,
    traceKey: String?,
    traceId: String?,
    reqId: String?,
    positionId: String?,
    pk: String?
  ) {
    // A new download clears any earlier pause state.
    isPausing = false
    try {
      addDownloadApk(
        packageName, appName, url, md5, filePath, fileSize, versionCode, diffSize,
        diffUrl, adType, trackData, downloadType, downloadMode, sourceType,
        scene, pageName, cardId, cardCode, from, logicId, traceKey, traceId, reqId,
        positionId, pk
      )
      // If addDownloadApk throws, the button refresh and the adapter updates are all skipped.
      setInstallButton()
      if (!isDeepLinkOpen && !easyUi) {
        appDetailFragment?.notifyAdapter(null)
        // Only the recommend list is told which package started downloading. The detail list gets
        // null.
        recommendFragment?.notifyAdapter(packageName)
      } else {
        appDetailDeepLinkFragment?.notifyAdapter(null)
      }
    } catch (e: RemoteException) {
      e.printStackTrace()
    }
  }

  override fun initStatusBarAfter() {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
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

  private class AppDetailPageAdapter(
    //子fragment管理
    fm: FragmentManager?,
    list: List<Fragment>
  )
    : FragmentPagerAdapter(
    fm!!
  ) {
    private var fragmentList: List<Fragment> = ArrayList()

    init {
      fragmentList = list
    }

    override fun getCount(): Int {
      return ListUtil.getSize(fragmentList)
    }

    override fun getItem(position: Int): Fragment {
      // position must lie in 0 until getCount(), or this throws.
      return fragmentList[position]
    }
  }

  companion object {
    fun schemeStart(
      context: Context, isFromOutside: Boolean, packageName: String?,
      appName: String?, selfPackageName: String?, adType: Int,
      isAutoDownload: Boolean, url: String?, scene: String?, isDirectBackMainPage: Boolean
    ) {
      // This overload is for scheme entry. It uses the SCHEME_PARAM_* keys and marks the start as
      // from scheme with fromPage "deeplink".
      val intent = Intent(context, AppDetailActivity::class.java)
      intent.putExtra("isFromOutside", isFromOutside)
      intent.putExtra("SCHEME_PARAM_PACKAGE_NAME", packageName)
      intent.putExtra("SCHEME_PARAM_APP_NAME", appName)
      intent.putExtra("SCHEME_PARAM_SELF_PACKAGE_NAME", selfPackageName)
      intent.putExtra("SCHEME_PARAM_AD_TYPE", adType)
      intent.putExtra("SCHEME_PARAM_IS_AUTO_DOWNLOAD", isAutoDownload)
      intent.putExtra("fromPage", "deeplink")
      intent.putExtra("IS_FROM_SCHEME", true)
      intent.putExtra("SCHEME_PARAM_URL", url)
      intent.putExtra("scene", scene)
      intent.putExtra("SCHEME_PARAM_IS_DIRECT_BACK", isDirectBackMainPage)
      // NEW_TASK lets a non-activity context start this. CLEAR_TOP removes activities stacked
      // above an existing instance.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }

    fun schemeStart(
      context: Context, isFromOutside: Boolean, packageName: String?,
      trackData: String?, scene: String?
    ) {
      // Plain entry uses the "package_name" and "trackData" keys and sets no scheme markers.
      val intent = Intent(context, AppDetailActivity::class.java)
      intent.putExtra("isFromOutside", isFromOutside)
      intent.putExtra("package_name", packageName)
      intent.putExtra("trackData", trackData)
      intent.putExtra("scene", scene)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }
  }
}
