/*
 * Opens from an Intent carrying the label and the optional "scene" and "searchFrom" extras, and
 * sets the label as the toolbar title. It then builds a SearchResultView around a SearchViewModel,
 * adds it to the layout and fires the first search. Search outcomes come back through
 * SearchResultListener. Download taps come back through DownloadCallBackInterface, which hands
 * them to the download base class and then refreshes that package's row. The view and the view
 * model are released in onDestroy.
 */
package com.obtezo.market.activity.search

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.obtezo.appstore.R
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.search.SearchResultView
import com.obtezo.market.viewModel.SearchViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity

/**
 * 标签搜索: the apps that match one label (a detail-page tag, or the app name a deep link could
 * not open), shown as search results under the label as title. The search icon opens the search.
 */
class TagSuggestionsActivity : DownloadBaseActivity<ActivityMoreDataBinding>(), DownloadCallBackInterface,
    SearchResultView.SearchResultListener {

    companion object {
        const val LABEL_NAME = "label_name"

        /**
         * Retargets the caller's own intent, so its extras are kept. A non-Activity context such
         * as the application has no task to start into, so Android needs FLAG_ACTIVITY_NEW_TASK
         * there.
         */
        fun start(context: Context, intent: Intent) {
            intent.setClass(context, TagSuggestionsActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var resultView: SearchResultView? = null
    private var viewModel: SearchViewModel? = null

    /**
     * No base top bar is drawn; the layout's own toolbar is wired up in initView.
     */
    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        // Pads the container by the status bar height so the toolbar starts below the white status
        // bar set before layout.
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initView() {
        binding?.zyToolbar?.clLeft?.setOnClickListener { finish() }
        binding?.zyToolbar?.ivRight2?.visible()
        binding?.zyToolbar?.ivRight2?.setOnClickListener { SearchActivity.start(this) }
    }

    override fun initData() {
        // A missing extra leaves the title empty and passes null as the search label.
        val label = intent?.getStringExtra(LABEL_NAME)
        binding?.zyToolbar?.tvTitle?.text = label
        // The view model must exist before SearchResultView is built, because the view takes it as
        // an argument.
        viewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        val scene = intent?.getStringExtra("scene")
        resultView = SearchResultView(null, this, this, viewModel, scene).apply {
            setOnSearchResultListener(this@TagSuggestionsActivity)
            setScene(scene)
            setFromPage("tag_suggestions")
        }
        // The root is attached before searchRequestFirst runs; the !! holds because resultView was
        // assigned just above.
        requireViewById<LinearLayout>(R.id.ll_container).addView(resultView!!.rootView)
        resultView?.searchRequestFirst(label, intent?.getStringExtra("searchFrom"))
    }

    /**
     * Success and not-found need nothing at screen level; only failure and the sensitive-word case
     * raise a toast.
     */
    override fun searchSuccess() {}

    override fun searchNotFound() {}

    override fun searchFailure() {
        ToastUtil.showToast(R.string.zy_no_network_error)
    }

    override fun searchSensitivityTip() {
        ToastUtil.showToast(R.string.search_sensitivity_tip)
    }

    /**
     * Returns what pauseDownloadApk reports; a RemoteException from the remote call is logged and
     * reported as false.
     */
    override fun downloadPause(packageName: String?, categoryId: Long): Boolean {
        return try {
            pauseDownloadApk(packageName, categoryId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override fun startDownloadApp(
        packageName: String?, appName: String?, versionName: String?, iconUrl: String?,
        downloadUrl: String?, apkMd5: String?, apkSize: Long, versionCode: Int, obbSize: Long,
        obbUrl: String?, categoryId: Int, categoryName: String?, downloadType: Int, source: Int,
        position: Int, extra1: String?, extra2: String?, extra3: String?, extra4: String?,
        extra5: String?, status: Int, tag1: String?, tag2: String?, tag3: String?, tag4: String?,
        tag5: String?
    ) {
        try {
            // As in the other list screens, versionName is not passed on.
            addDownloadApk(
                packageName, appName, iconUrl, downloadUrl, apkMd5, apkSize, versionCode,
                obbSize, obbUrl, categoryId, categoryName, downloadType, source, position, extra1,
                extra2, extra3, extra4, extra5, status, tag1, tag2, tag3, tag4, tag5
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Runs whether or not addDownloadApk threw, so the row for packageName is refreshed either
        // way.
        resultView?.notifyDataSetChanged(packageName)
    }

    override fun onDestroy() {
        // Both calls are null-safe, so a destroy before initData assigned these fields skips them;
        // both run before super.onDestroy.
        resultView?.freeViewResource()
        viewModel?.cancelAll()
        super.onDestroy()
    }
}
