/*
 * Shows a two-tab category screen whose pages are ClassificationFragment instances, paged by a
 * ViewPager and labelled by a MagicIndicator navigator built in initView. The activity receives
 * download and install events from its base class and forwards each one to the fragment on the
 * selected tab, tracked by mCurrentPosition, so that fragment can refresh the row for that
 * package. Fragments call back into the activity through DownloadCallBackInterface to start or
 * pause downloads. A broadcast receiver registered in initView and removed in onDestroy lets
 * another screen close this one; the back key, the toolbar back button and that broadcast all go
 * through finish, which starts the splash activity first.
 */
package com.market.classification

import com.obtezo.common.adapter.CommonFragmentPagerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.RemoteException
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.market.Splash
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityClassificationBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import com.obtezo.ui.views.ScaleTransitionPagerTitleView
import app.download.task.DownloadEventInfo
import com.obtezo.market.ad.base.utils.DensityUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ClassificationActivity : DownloadBaseActivity<ActivityClassificationBinding>(), DownloadCallBackInterface {
    /**
     * Filled by initIntent; fromPage prefixes each fragment's source label and scene is passed to
     * UnifyReportUtil.getTitleScene when the fragments are built.
     */
    private var fromPage: String? = null
    private var scene: String? = null
    /**
     * Filled in parallel with fragmentList in initView, so the title at index i labels the
     * fragment at index i; the tab views check that both lists have the same size before using an
     * index.
     */
    private val titleList: MutableList<String> = ArrayList()
    /**
     * Index of the selected page, changed only in onPageSelected and starting at 0, the first tab.
     * After the user swipes to the second tab it becomes 1, so a progress event for any package is
     * sent to fragmentList[1].
     */
    private var mCurrentPosition = 0
    private val fragmentList: MutableList<Fragment> = ArrayList()

    // Closes this screen when the home page asks the other activities to finish
    private var mFinishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
                finish()
            }
        }
    }

    /**
     * Sends the event only to the visible fragment, filtered by package name; the cast relies on
     * initView adding nothing but ClassificationFragment instances.
     */
    private fun updateProgressUpdate(eventInfo: DownloadEventInfo) {
        val fragment = fragmentList[mCurrentPosition] as ClassificationFragment
        fragment.notifyDataSetChanged(eventInfo.pkgName)
    }

    /**
     * A RemoteException from the base pause call is printed and reported to the caller as false
     * instead of being thrown.
     */
    override fun downloadPause(packageName: String?, flag: Long): Boolean {
        return try {
            pauseDownloadApk(packageName, flag)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Starting the splash activity before closing means every path that ends here opens the splash
     * screen on the way out.
     */
    override fun finish() {
        Splash.startSplashActivity(this)
        super.finish()
    }

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    /**
     * Returns false only when there is no intent; missing extras just leave fromPage and scene
     * null.
     */
    override fun initIntent(): Boolean {
        val intent = intent ?: return false
        fromPage = intent.getStringExtra("fromPage")
        scene = intent.getStringExtra("scene")
        return true
    }

    /**
     * Runs after initStatusBarBefore made the status bar transparent, so the top padding of one
     * status bar height keeps the toolbar from being drawn under it.
     */
    override fun initStatusBarAfter() {
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.transparentStatusBar(this)
    }

    override fun initView() {
        titleList.add(getString(R.string.app))
        titleList.add(getString(R.string.game))
        // Each fragment gets a negative id, a source label of fromPage plus a fixed suffix, and a
        // scene built from the matching title; setting the activity as callback routes the
        // fragment's download actions to startDownloadApp and downloadPause.
        fragmentList.add(ClassificationFragment.newInstance(-1, fromPage + "__\u5e94\u7528", UnifyReportUtil.getTitleScene(scene, titleList[0], null, -1, null, false)).apply {
            setDownloadCallBackInterface(this@ClassificationActivity)
        })
        fragmentList.add(ClassificationFragment.newInstance(-2, fromPage + "__\u6e38\u620f", UnifyReportUtil.getTitleScene(scene, titleList[1], null, -1, null, false)).apply {
            setDownloadCallBackInterface(this@ClassificationActivity)
        })

        binding.includeToolbar.tvTitle.text = resources.getString(R.string.classification)

        binding.includeToolbar.ivRight2.visible()
        binding.includeToolbar.ivRight2.setOnClickListener { SearchActivity.start(this@ClassificationActivity) }

        binding.sortViewPage.adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragmentList)
        // A limit equal to the page count keeps both pages alive while the other one is shown, so
        // neither fragment in fragmentList is torn down during swipes.
        binding.sortViewPage.offscreenPageLimit = fragmentList.size
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from titleList, not fragmentList, which is why the tab views
            // guard against the two sizes differing.
            override fun getCount(): Int {
                return ListUtil.getSize(titleList)
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight = DensityUtil.dp2px(context, 3).toFloat()
                indicator.roundRadius = 1.5f
                indicator.yOffset = DensityUtil.dp2px(context, 3).toFloat()
                indicator.setColors(ContextCompat.getColor(this@ClassificationActivity, R.color.zy_common_color_0B5BFB))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // The label is set only when the index has a fragment and both lists match in
                // length; otherwise the tab is still created and styled but left without text.
                if (index < fragmentList.size && fragmentList.size == titleList.size) {
                    simplePagerTitleView.text = titleList[index]
                }
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
                // Unselected titles shrink to 0.89 of the selected size as the pager moves between
                // tabs.
                simplePagerTitleView.setTextMinScale(0.89f)
                simplePagerTitleView.normalColor = ContextCompat.getColor(this@ClassificationActivity, R.color.zy_common_color_212125)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(this@ClassificationActivity, R.color.zy_common_color_1766E2)
                simplePagerTitleView.setOnClickListener {
                    if (index < fragmentList.size && fragmentList.size == titleList.size) {
                        binding?.sortViewPage?.currentItem = index
                    }
                }
                return simplePagerTitleView
            }
        }
        binding.sortMagicIndicator.navigator = commonNavigator
        // Each pager callback is passed straight to the indicator so the line and title scaling
        // follow the swipe.
        binding.sortViewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                binding.sortMagicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                binding.sortMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // Updating the position here is what redirects later download events to the newly
                // shown fragment.
                mCurrentPosition = position
                binding.sortMagicIndicator.onPageSelected(position)
            }
        })
        binding.includeToolbar.clLeft.setOnClickListener {
            finish()
        }

        // The receiver is registered once per initView and unregistered in onDestroy.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(mFinishReceiver, intentFilter)
    }

    override fun initData() {

    }

    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check and reset make the unregister run at most once.
        if (mFinishReceiver != null) {
            unregisterReceiver(mFinishReceiver)
            mFinishReceiver = null
        }
    }

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onDownloadServiceBind() {
        // The flag lives in the base class; clearing it first makes the continuation run once per
        // setting, and the empty, bounds and type checks plus the catch keep a failure from
        // escaping this callback.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            try {
                if (ListUtil.isEmpty(fragmentList)) {
                    return
                }
                if (mCurrentPosition < fragmentList.size) {
                    val fragment = fragmentList[mCurrentPosition]
                    if (fragment is ClassificationFragment) {
                        fragment.teenagerContinueDownload()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFileNotFound(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onFileNotUsable(eventInfo: DownloadEventInfo) {
        // Unlike the other event handlers, this one also runs the base class handling before
        // refreshing the fragment.
        super.onFileNotUsable(eventInfo)
        updateProgressUpdate(eventInfo)
    }

    override fun onInstallFailed(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onInstallSuccess(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onInstalling(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the whole list of the visible fragment, with no package filter, each time the
        // screen resumes; any exception, such as a failed cast, is printed and ignored.
        try {
            val fragment = fragmentList[mCurrentPosition] as ClassificationFragment
            fragment.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSdcardLost(eventInfo: DownloadEventInfo) {
        updateProgressUpdate(eventInfo)
    }

    override fun startDownloadApp(packageName: String?, url: String?, iconUrl: String?, appName: String?, versionName: String?, md5sum: String?, apkSize: Long, versionCode: Int, appId: Long,
                                  comment: String?, type: Int, filePath: String?, where: Int, downloadWait: Int, isPushed: Int, sourcePage: String?, pushSource: String?, token: String?,
                                  recommendUuid: String?, requestId: String?, adId: Int, adType: String?, extInfo: String?, link: String?, subjectAppUrl: String?, mappingData: String?) {
        try {
            // Queues the download through the base class without a notification, then refreshes
            // the visible fragment's row for that package; only a RemoteException is caught here.
            addDownloadApkWithoutNotify(packageName, url, appName, versionName, md5sum, apkSize, versionCode, appId, comment, type, filePath, where, downloadWait, isPushed, sourcePage, pushSource, token,
                    recommendUuid, requestId, adId, adType, extInfo, link, subjectAppUrl, mappingData)
            val fragment = fragmentList[mCurrentPosition] as ClassificationFragment
            fragment.notifyDataSetChanged(packageName)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun toActivity(context: Context, fromPage: String?, scene: String?) {
            // Stores the extras under the same keys that initIntent reads back.
            val intent = Intent(context, ClassificationActivity::class.java)
            intent.putExtra("fromPage", fromPage)
            intent.putExtra("scene", scene)
            context.startActivity(intent)
        }
    }
}
