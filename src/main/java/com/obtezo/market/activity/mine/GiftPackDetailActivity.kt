/*
 * Shows the gift packs of one app. start() packs the block id, app info, scene and a "more" flag
 * into the intent, and initView reads them back to build a GiftPackDetailView inside flContainer.
 * initView also derives the report scene, the try-game flag and the toolbar title from those
 * extras. The view is shown again on each onResume and left on each onPause. A download button
 * comes from the llDownload binding and is handed to the base class through btnDownload.
 */
package com.obtezo.market.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityGiftPackDetailBinding
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.mine.GiftPackDetailView
import com.obtezo.ui.activity.baseactivity.IncludeDownloadBtnActivity

class GiftPackDetailActivity : IncludeDownloadBtnActivity<ActivityGiftPackDetailBinding>() {

    companion object {
        /**
         * The extra keys written here must match the ones initView reads; when isGiftPackMore is
         * omitted, the extra defaults to false.
         */
        fun start(
            context: Context,
            blockId: String?,
            scene: String?,
            info: AppDetailInfoBto?,
            isGiftPackMore: Boolean = false
        ) {
            val intent = Intent(context, GiftPackDetailActivity::class.java).apply {
                putExtra("blockId", blockId)
                putExtra("appInfo", info)
                putExtra("scene", scene)
                putExtra("intent_gift_pack_more", isGiftPackMore)
            }
            context.startActivity(intent)
        }
    }

    private var isGiftPackMore: Boolean = false
    /**
     * view stays null until initView builds it, so the safe calls in onPause and onResume do
     * nothing before then.
     */
    private var view: GiftPackDetailView? = null

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    /**
     * The button text is hidden and its text-size animation is off. btnDownload is set through
     * binding!!, so binding must already exist when this runs or it throws.
     */
    override fun initDownloadButton() {
        binding?.llDownload?.let {
            it.root.visible()
            it.btnDownload.visible()
            it.btnDownload.setOnClickListener(this)
            it.btnDownload.textHidden = true
            it.btnDownload.animateTextSize = false
        }
        // Assigning btnDownload lets the base activity drive this button, with this activity as
        // its click listener.
        btnDownload = binding!!.llDownload.btnDownload
    }

    override fun initStatusBarAfter() {
        // The top padding equals the status bar height, so the container's content starts below
        // the white status bar set in initStatusBarBefore.
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initView() {
        super.initView()
        binding?.zyToolbar?.let {
            it.clLeft.debounceClick {
                finish()
            }
        }
        // With no intent, nothing below runs, so no detail view is created and view stays null.
        intent?.let {
            // The cast is to a nullable type, so a missing extra gives null rather than an
            // exception, while an extra of another type would throw ClassCastException.
            mAppDetailInfo = it.getSerializableExtra("appInfo") as AppDetailInfoBto?
            blockId = it.getStringExtra("blockId")
            val previousScene = it.getStringExtra("scene")
            isGiftPackMore = it.getBooleanExtra("intent_gift_pack_more", false)
            // The scene used for reporting combines the caller's scene with this page's fixed
            // title. The result is passed to the detail view.
            detailScene = UnifyReportUtil.getTitleScene(
                previousScene,
                "礼包详情",
                null,
                -1,
                null,
                false
            )
            // isTryGame is true only when proType converts to 0x08. A null app info or proType
            // compares unequal and gives false.
            isTryGame = mAppDetailInfo?.proType?.toInt() == 0x08
            binding?.zyToolbar?.let {
                it.tvTitle.text = "${mAppDetailInfo?.apkName}${getString(R.string.gift_pack)}"
            }
            // blockId is applied to the view right after it is built, before its root is attached
            // and entryView is called.
            view = GiftPackDetailView(this, AppUtils.toAppInfo(mAppDetailInfo), detailScene, isGiftPackMore).apply {
                this.setBlockId(this@GiftPackDetailActivity.blockId)
            }
            // The root view is attached before entryView, so the view is already in the layout
            // when it starts.
            binding!!.flContainer.addView(view!!.rootView)
            view!!.entryView()
        }
    }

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

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // exitView runs after super.onPause and pairs with entryView in onResume.
        view?.exitView()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        view?.entryView()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }
}
