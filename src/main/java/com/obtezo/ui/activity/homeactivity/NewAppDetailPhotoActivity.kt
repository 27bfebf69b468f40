/*
 * start() packs the screenshot list, the starting index, the block id, the scene and the app's
 * detail object into extras. initView() unpacks them, fills the fields the download-button base
 * class holds, and only then calls super.initView(). The comma-separated screenshot string becomes
 * the page list of a banner, and the inner PhotoAdapter builds one full-size ImageView per page.
 * The status bar is made transparent and no top bar is drawn, so the layout's own back icon closes
 * the screen.
 */
package com.obtezo.ui.activity.homeactivity

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.databinding.ZyDetailPhotoActivityBinding
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.ui.activity.baseactivity.IncludeDownloadBtnActivity
import com.youth.banner.adapter.BannerAdapter
import imageloader.ImageLoader

/**
 * The screenshots of an app full screen, swiped one by one from the tapped one, with the app's
 * icon, name, summary and its download button below.
 */
class NewAppDetailPhotoActivity : IncludeDownloadBtnActivity<ZyDetailPhotoActivityBinding>() {

    companion object {
        /** shotImg holds the screenshot URLs separated by commas; index is the one to show first. */
        fun start(context: Context, shotImg: String?, index: Int, blockId: String?, scene: String?, appDetailInfo: AppDetailInfoBto?) {
            val intent = Intent(context, NewAppDetailPhotoActivity::class.java)
            intent.putExtra("shotImg", shotImg)
            intent.putExtra("index", index)
            intent.putExtra("blockId", blockId)
            intent.putExtra("scene", scene)
            // AppDetailInfoBto is put in as an extra and read back with getSerializableExtra in
            // initView.
            intent.putExtra("appInfo", appDetailInfo)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.transparentStatusBar(this, false)
    }

    override fun initStatusBarAfter() {}

    /**
     * Makes this activity the click handler and hands the layout's button to the base class
     * through btnDownload.
     */
    override fun initDownloadButton() {
        binding.btnDownload.setOnClickListener(this)
        btnDownload = binding.btnDownload
    }

    override fun initView() {
        val intent = intent
        // mAppDetailInfo, blockId and detailScene are inherited fields filled before
        // super.initView() is called; moving them after that call would leave them unset during
        // the base setup.
        mAppDetailInfo = intent?.getSerializableExtra("appInfo") as AppDetailInfoBto?
        blockId = intent?.getStringExtra("blockId")
        detailScene = UnifyReportUtil.getTitleScene(intent?.getStringExtra("scene"), "应用截图", null, -1, null, false)
        super.initView()
        binding.ivBack.setOnClickListener { finish() }
        val info = mAppDetailInfo
        // Every field tolerates a null info and then shows empty text.
        binding.tvName.text = info?.apkName
        binding.tvBrief.text = info?.brief
        binding.tvDesc.text = info?.desc
        ImageLoader.getInstance().loadRoundImage(this, binding.ivIcon, info?.iconUrl, 0, 0,
            resources.getDimensionPixelOffset(R.dimen.dp_12), R.drawable.ic_app_logo)
        // Splitting "a.png,,b.png, " gives four parts; the blank ones are dropped, leaving two
        // images. A missing extra gives an empty list.
        val images = intent?.getStringExtra("shotImg")?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        binding.banner.setAdapter(PhotoAdapter(images))
        binding.banner.setIndicator(binding.indicator, false)
        // No automatic paging; the user swipes.
        binding.banner.isAutoLoop(false)
        val index = intent?.getIntExtra("index", 0) ?: 0
        // An index outside the list, such as -1 or 5 with three images, leaves the banner on its
        // first page. Otherwise the banner's item positions run one past the list indices, so list
        // index 2 is item 3.
        if (index in images.indices) binding.banner.setCurrentItem(index + 1, false)
    }

    private inner class PhotoAdapter(images: List<String>) : BannerAdapter<String, PhotoAdapter.Holder>(images) {
        inner class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            /**
             * FIT_CENTER shows the whole screenshot scaled to fit, without cropping.
             */
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            return Holder(imageView)
        }

        override fun onBindView(holder: Holder, data: String, position: Int, size: Int) {
            // The placeholder drawable stands in until each screenshot has loaded.
            ImageLoader.getInstance().loadImage(this@NewAppDetailPhotoActivity, holder.imageView, data, 0, 0,
                R.drawable.ic_big_image_placeholder)
        }
    }
}
