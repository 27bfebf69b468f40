/*
 * Shows a paged vertical list of one label's apps within a category and passes download clicks to
 * the download service. The companion launcher packs the label, category and scene into intent
 * extras. initView builds the list and a state text inside ll_container, and initData wires the
 * adapter and view model before asking for the first page. requestPage shares the cursor (count),
 * the end flag (isOver) and the loading guard with the scroll listener, the retry tap and both
 * response callbacks, so only one request runs at a time.
 */
package com.market.classification

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.classification.adapter.RightAdapter2
import com.market.net.request.GetLabelAppListReq
import com.obtezo.appstore.R
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.CustomViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity

/**
 * 分类-横向列表-更多: all apps of one label of a category (API 101052), paged on scroll, with the
 * label as title.
 */
class ClassificationMoreActivity : DownloadBaseActivity<ActivityMoreDataBinding>(), DownloadCallBackInterface {

    companion object {
        /**
         * Sent as req.size; a page returning fewer apps than this marks the list as ended.
         */
        private const val PAGE_SIZE = 16

        fun toActivity(
            context: Context?, labelName: String?, parentId: String, labelId: String,
            parentPath: String?, scene: String?
        ) {
            // With a null context, nothing is started.
            if (context == null) return
            val intent = Intent(context, ClassificationMoreActivity::class.java)
            intent.putExtra("labelName", labelName)
            intent.putExtra("parentId", parentId)
            intent.putExtra("labelId", labelId)
            intent.putExtra("parentPath", parentPath)
            intent.putExtra("scene", scene)
            // A non-Activity context, such as the application, needs the new-task flag, or
            // startActivity throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var viewModel: CustomViewModel? = null
    private var adapter: RightAdapter2? = null
    private var recyclerView: RecyclerView? = null
    private var tvState: TextView? = null
    /**
     * Number of apps loaded so far, which is also the cursor sent with the next request.
     */
    private var count = 0
    private var isOver = false
    /**
     * True while a request is in flight, so the many onScrolled calls cannot start overlapping
     * requests.
     */
    private var loading = false

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initView() {
        binding?.zyToolbar?.clLeft?.setOnClickListener { finish() }
        binding?.zyToolbar?.ivRight2?.visible()
        binding?.zyToolbar?.ivRight2?.setOnClickListener { SearchActivity.start(this) }
        // The list and the state text both fill the container, and showState keeps only one of
        // them visible.
        val container = requireViewById<LinearLayout>(R.id.ll_container)
        recyclerView = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@ClassificationMoreActivity) }
        tvState = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(this@ClassificationMoreActivity, R.color.color_888888))
            visibility = View.GONE
            // Tapping the empty or error text reloads from the first page.
            setOnClickListener { requestPage(true) }
        }
        container.addView(recyclerView, LinearLayout.LayoutParams(-1, -1))
        container.addView(tvState, LinearLayout.LayoutParams(-1, -1))
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as LinearLayoutManager
                // Only downward scrolls near the end ask for more; with itemCount 16, once
                // position 13 is visible (16 - 3).
                if (dy > 0 && lm.findLastVisibleItemPosition() >= lm.itemCount - 3) requestPage(false)
            }
        })
    }

    override fun initData() {
        binding?.zyToolbar?.tvTitle?.text = intent?.getStringExtra("labelName")
        adapter = RightAdapter2(this, this, intent?.getStringExtra("scene"), intent?.getStringExtra("parentPath"), "")
        recyclerView?.adapter = adapter
        // The view model must exist before the requestPage call that follows.
        viewModel = ViewModelProvider(this)[CustomViewModel::class.java]
        requestPage(true)
    }

    private fun requestPage(isFirst: Boolean) {
        // A first-page request ignores isOver but still waits for any request in flight.
        if (loading || (!isFirst && isOver)) return
        loading = true
        if (isFirst) {
            // A fresh load resets the cursor and end flag and empties the list and its footer.
            count = 0
            isOver = false
            adapter?.clearData()
            adapter?.setBottom(false)
            adapter?.notifyDataSetChanged()
        }
        // The label's apps are asked by the category block (parentId) and the label within it.
        val req = GetLabelAppListReq()
        req.blockId = intent?.getStringExtra("parentId")
        // A missing or non-numeric labelId is sent as 0.
        req.labelId = intent?.getStringExtra("labelId")?.toIntOrNull() ?: 0
        req.size = PAGE_SIZE
        // The cursor is the number of apps already shown.
        req.next = count.toString()
        viewModel?.getClassificationHorizontalAppsMore(this, req, { resp ->
            loading = false
            // loading is cleared before this check, so it never stays stuck even when the result
            // is dropped.
            if (isActivityNoOk(this)) return@getClassificationHorizontalAppsMore
            val apps = resp.appInfoList ?: emptyList()
            adapter?.addData(apps)
            count += apps.size
            // For example, pages of 16 and then 9 give count 25, and isOver turns true because 9 <
            // 16, so the footer shows. A total that is an exact multiple of 16 needs one more
            // short or empty page to end.
            isOver = apps.size < PAGE_SIZE
            adapter?.setBottom(isOver)
            adapter?.notifyDataSetChanged()
            // The empty message appears only when nothing has loaded at all; otherwise 0 hides the
            // state text.
            showState(if (count == 0) R.string.zy_no_data_errors else 0)
        }, { _, _ ->
            loading = false
            if (isActivityNoOk(this)) return@getClassificationHorizontalAppsMore
            // A failed later page keeps the loaded list and shows no message, and isOver is
            // unchanged, so the next scroll tries again.
            if (count == 0) showState(R.string.zy_no_network_error)
        })
    }

    private fun showState(textRes: Int) {
        // 0 means no message: show the list.
        if (textRes == 0) {
            tvState.gone()
            recyclerView.visible()
        } else {
            tvState?.setText(textRes)
            tvState.visible()
            recyclerView.gone()
        }
    }

    /**
     * Returns the result of pauseDownloadApk, or false when the remote call throws.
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
        // The row is refreshed even when adding the download threw.
        adapter?.notifyItem(packageName)
    }
}
