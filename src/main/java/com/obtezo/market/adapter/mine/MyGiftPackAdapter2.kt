/*
 * Renders a vertical list of cards, one per entry in data, and ends it with a single footer row.
 * Each card shows an app icon, its name, a download or open button, and a nested list of gifts.
 * Callers hand a list to setData and then notify the adapter. notifyData either rebinds everything
 * or, for one package name, sends an "update" payload so only that card's download button is
 * refreshed. Exposure is reported at most once per kind per app, tracked in two lists shared by
 * all cards.
 */
package com.obtezo.market.adapter.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.common.holder.NotFoundStyleHolder
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.common.GiftPackInfo
import com.obtezo.market.bean.mine.MyGiftPackResp
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.views.ExposeConstraintLayout
import imageloader.ImageLoader
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class MyGiftPackAdapter2(
    val activity: FragmentActivity?,
    val downloadCallback: DownloadCallBackInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "MyGiftPackAdapter2"
        /**
         * The footer type is 0 and cards are 1; getItemViewType and onCreateViewHolder both switch
         * on these values.
         */
        const val VIEW_TYPE_FOOT = 0
        const val VIEW_TYPE_PACK_CARD = VIEW_TYPE_FOOT + 1
    }

    /**
     * Card positions map one-to-one onto this list, and the footer sits at index data.size, one
     * past the last entry. Only setData replaces it.
     */
    var data: MutableList<MyGiftPackResp.SubMyGiftPackResp> = ArrayList()
        private set
    /**
     * Set when the footer holder is created, so bindFooter does nothing until RecyclerView has
     * inflated the footer. Calling setIsBottom before then only stores the flag, which is applied
     * when the footer is bound.
     */
    private var footerView: CommFooterHolder? = null
    /**
     * Apps whose valid exposure has been reported. Neither list is cleared by setData, so a
     * package reported once is not reported again while this adapter lives. Copy-on-write lists
     * let the expose callbacks read and add without separate locking.
     */
    private val validExposeList = CopyOnWriteArrayList<AppInfoBto>()
    private val normalExposeList = CopyOnWriteArrayList<AppInfoBto>()
    /**
     * Handler of the download button tapped most recently; it stays null until the first tap.
     */
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null

    private var isBottom = false

    fun setIsBottom(isBottom: Boolean) {
        this.isBottom = isBottom
        bindFooter()
    }

    override fun getItemCount(): Int {
        // One extra row for the footer: three entries give a count of 4, with the footer at
        // position 3.
        return ListUtil.getSize(data) + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == data.size) VIEW_TYPE_FOOT else VIEW_TYPE_PACK_CARD
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_FOOT -> bindFooter()
            VIEW_TYPE_PACK_CARD -> bindApp((holder as CardHolder), position)
            else -> MarketLog.errorWithTag(TAG, "onBindViewHolder not support view type ${getItemViewType(position)}")
        }
    }

    /**
     * A null or empty name rebinds every row. Otherwise each card whose app has exactly this
     * package name (case-sensitive) gets the "update" payload. That payload routes to the payload
     * overload of onBindViewHolder rather than a full bind.
     */
    fun notifyData(packageName: String?) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                notifyDataSetChanged()
                return
            }
            data.forEachIndexed { index, item ->
                if (packageName.equals(item.appInfo?.packageName, false)) {
                    notifyItemChanged(index, "update")
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "notify data error ${e.message}")
        }
    }

    /**
     * With no payload, the RecyclerView base implementation falls back to the full two-argument
     * bind. With a payload, only a card's download button is re-initialised, using the same scene
     * values as bindApp. The footer ignores payloads, and a card without appInfo is left as it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        try {
            when {
                ListUtil.isEmpty(payloads) -> super.onBindViewHolder(holder, position, payloads)
                holder is CardHolder -> {
                    val item = data[position]
                    item.appInfo ?: return
                    val downloadBtn = holder.appView.findViewById<DownLoadProgressButton>(R.id.btn_download)
                    val trackScene = UnifyReportUtil.getTitleScene(null, "我的礼包", null, -1, null, true)
                    val appScene = UnifyReportUtil.getAppScene(trackScene, position, null)
                    initBtnState(downloadBtn, item, null, "MyGiftPack", appScene, downloadCallback)
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "error ${e.message}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_FOOT -> {
                val view = LayoutInflater.from(activity).inflate(
                    com.obtezo.appstore.R.layout.layout_vertical_footer, parent, false
                )
                return CommFooterHolder(view).also { footerView = it }
            }
            VIEW_TYPE_PACK_CARD -> {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.item_my_gift_pack_card, parent, false
                )
                return CardHolder(view)
            }
        }
        return NotFoundStyleHolder<Any>(LinearLayout(activity))
    }

    /**
     * A null list is ignored. The list is copied, and no notification is sent here, so the caller
     * must notify the adapter afterwards.
     */
    fun setData(data: List<MyGiftPackResp.SubMyGiftPackResp>?) {
        if (data == null) return
        this.data = ArrayList(data)
    }

    fun teenagerContinueDownload() {
        // The handler belongs to the card whose download button was tapped most recently, so the
        // retry applies to that card's app.
        commonAppClick?.retryAfterTeenagerCheck()
    }

    private fun bindFooter() {
        if (isBottom) {
            // Once the end is reached, the footer is shrunk to zero size as well as hidden, so it
            // leaves no gap at the bottom.
            ViewUtil.setWidthAndHeight(footerView?.itemView, 0, 0)
            footerView?.itemView.gone()
        } else {
            footerView?.itemView.visible()
        }
    }

    private fun bindApp(holder: CardHolder, position: Int) {
        try {
            if (data.isEmpty()) {
                MarketLog.errorWithTag(TAG, "data is null, now hide item")
                return
            }

            // Positions outside 0 until data.size are logged and skipped instead of throwing.
            if (ListUtil.isIndexOutOfBounds(data.size, position)) {
                MarketLog.errorWithTag(TAG, "bind app error in $position, size is ${data.size}")
                return
            }
            val item = data[position]
            holder.appName.text = item.apkName
            ImageLoader.getInstance().loadRoundImage(
                activity,
                holder.appImage,
                item.apkIcon,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo
            )
            val appInfo = item.appInfo
            val trackScene = UnifyReportUtil.getTitleScene(null, "我的礼包", null, -1, null, true)
            val appScene = UnifyReportUtil.getAppScene(trackScene, position, null)
            // Tapping anywhere on the card goes through AppItemClickListener, with the same scene
            // string the exposure reports use.
            val clickListener = AppItemClickListener(
                activity,
                appInfo,
                "",
                "MyGiftPack",
                appScene,
                appInfo?.newLabelName,
                null
            )
            holder.appView.setOnClickListener(clickListener)
            // Exposure tracking is attached only when the card root is an ExposeConstraintLayout
            // and an app with a package name is present. The check also smart-casts appView so
            // setExposeCallback can be called.
            if (holder.appView is ExposeConstraintLayout &&
                activity != null &&
                appInfo != null &&
                !TextUtils.isEmpty(appInfo.packageName)
            ) {
                holder.appView.setExposeCallback(
                    {
                        // The first callback reports a valid show (flag 1) on an IO coroutine tied
                        // to the activity. The app is recorded right after the launch, so a
                        // repeated callback does not report it twice.
                        if (!isValidExpose(appInfo)) {
                            CoroutinesUtil.launchIO(activity) { reportItemShow(appInfo, true, position) }
                            addValidExposeObject(appInfo)
                        }
                    },
                    {
                        // The second callback reports a normal show (flag 0). It is skipped if the
                        // app already has a normal or a valid exposure.
                        if (!isNormalExpose(appInfo)) {
                            CoroutinesUtil.launchIO(activity) { reportItemShow(appInfo, false, position) }
                            addNormalExposeObject(appInfo)
                        }
                    }
                )
            }

            initBtnState(holder.downloadBtn, item, null, "MyGiftPack", appScene, downloadCallback)
            // Restores the nested list's inflated size first, because a recycled holder may have
            // been shrunk to 0x0 by bindGift for a card with no gifts.
            ViewUtil.setWidthAndHeight(holder.giftpackList, holder.giftListWidth, holder.giftListHeight)
            holder.giftpackList.visible()
            bindGift(holder.giftpackList, item.giftList.orEmpty())
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "bind app error ${e.message}")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindGift(
        giftPackList: androidx.recyclerview.widget.RecyclerView,
        giftList: List<GiftPackInfo>
    ) {
        try {
            if (ListUtil.isEmpty(giftList)) {
                MarketLog.errorWithTag(TAG, "gift data is null, now hide gift list view")
                ViewUtil.setWidthAndHeight(giftPackList, 0, 0)
                giftPackList.gone()
                return
            }
            // The layout manager and adapter are created only on the first bind of this holder and
            // reused when it is recycled; later binds only swap the data.
            if (giftPackList.layoutManager == null) {
                giftPackList.layoutManager = LinearLayoutManager(activity)
            }
            if (giftPackList.adapter == null) {
                giftPackList.adapter = MyGiftPackListAdapter(activity)
            }
            if (giftPackList.adapter is MyGiftPackListAdapter) {
                (giftPackList.adapter as MyGiftPackListAdapter).setData(giftList)
                giftPackList.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "bind gift error ${e.message}")
        }
    }

    private fun initBtnState(
        downloadBtn: DownLoadProgressButton,
        data: MyGiftPackResp.SubMyGiftPackResp,
        from: String?,
        eventCode: String,
        eventParam: String,
        downloadBack: DownloadCallBackInterface?
    ) {
        val appInfoBto = data.appInfo
        // && binds tighter than ||, so a download button is shown when the app info has a package
        // name, or when the entry's package is not installed. Only an installed entry without
        // usable app info gets the open button.
        if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.packageName) ||
            !AppUtils.hasPackage(activity, data.packageName)
        ) {
            AppDownloadUtil.refreshDownloadButton(activity, downloadBtn, appInfoBto)
            // 设置下载按钮
            val clickHandler = AppDownloadUtil.DownloadClickHandler(
                activity,
                appInfoBto, WeakReference(downloadBack), from, false, -1, appInfoBto?.hot ?: 0,
                appInfoBto?.businessType ?: -1,
                appInfoBto?.trackUrl,
                eventCode,
                eventParam,
                appInfoBto?.trackData,
                appInfoBto?.isPullJob ?: 0,
                appInfoBto?.newLabelName,
                appInfoBto?.installNotifyDesc,
                appInfoBto?.installNotifyImg,
                appInfoBto?.adClickUrl
            )
            // The handler is stored at tap time, not bind time, so commonAppClick refers to the
            // button actually pressed rather than the last card bound.
            downloadBtn.setOnClickListener { v ->
                commonAppClick = clickHandler
                clickHandler.onClick(v)
            }
        } else {
            downloadBtn.setStateOpen()
            downloadBtn.tag = "open"
            downloadBtn.setOnClickListener {
                if (!TextUtils.isEmpty(data.packageName)) {
                    AppUtils.launchApp(activity, data.packageName)
                } else {
                    ToastUtil.showToast(R.string.zy_app_sold_out_tip)
                }
            }
        }
    }

    private fun addNormalExposeObject(appInfoBto: AppInfoBto) {
        normalExposeList.add(appInfoBto)
    }

    private fun addValidExposeObject(appInfoBto: AppInfoBto) {
        validExposeList.add(appInfoBto)
    }

    private fun isNormalExpose(appInfoBto: AppInfoBto): Boolean {
        // A valid exposure implies a normal one, so once an app is in validExposeList its normal
        // report is suppressed too. Matching is by equality or by package name, so a new
        // AppInfoBto for the same package still counts as reported.
        return normalExposeList.contains(appInfoBto) || isNormalReportedInList(normalExposeList, appInfoBto) || isValidExpose(appInfoBto)
    }

    private fun isNormalReportedInList(list: MutableList<out AppInfoBto>, appInfoBto: AppInfoBto): Boolean {
        return list.any { TextUtils.equals(it.packageName, appInfoBto.packageName) }
    }

    private fun isValidExpose(appInfoBto: AppInfoBto): Boolean {
        return validExposeList.contains(appInfoBto) || isNormalReportedInList(validExposeList, appInfoBto)
    }

    /**
     * Sends one exposure to two reporting paths: a list exposure with a one-item list, and a
     * unified "show" event. In that event, the fourth argument is 1 when the installed version is
     * older than appInfo.versionCode, and the sixth is 1 for a valid show. Any exception is logged
     * and swallowed.
     */
    fun reportItemShow(appInfo: AppInfoBto?, isValidShow: Boolean, position: Int) {
        appInfo ?: return
        try {
            val appList = ArrayList<AppInfoBto>()
            appList.add(appInfo)
            OtherReportUtil.reportExposure_AppList(activity, appList, "MyGiftPack", false)
            val trackScene = UnifyReportUtil.getTitleScene(null, "我的礼包", null, -1, null, true)
            val appScene = UnifyReportUtil.getAppScene(trackScene, position, null)
            UnifyReportManager.get().reportApp(
                "show",
                appScene,
                appInfo.trackData,
                if (AppUtils.isInstalledVersionOlder(activity, appInfo.packageName, appInfo.versionCode)) 1 else 0,
                "",
                if (isValidShow) 1 else 0,
                null,
                null
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", "reportShow Exception = ${e.message}")
        }
    }

    private inner class CardHolder(root: View) : RecyclerView.ViewHolder(root) {
        val appView: ViewGroup = root.findViewById(R.id.cl_app)
        val appImage: ImageView = root.findViewById(R.id.iv_icon)
        val appName: TextView = root.findViewById(R.id.tv_name)
        val downloadBtn: DownLoadProgressButton = root.findViewById(R.id.btn_download)
        val giftpackList: RecyclerView = root.findViewById(R.id.rv_pack_list)
        /**
         * The layout-param size is captured at inflation, before any bind changes it. bindApp uses
         * it to restore the nested list after it was collapsed.
         */
        val giftListWidth: Int = giftpackList.layoutParams.width
        val giftListHeight: Int = giftpackList.layoutParams.height
    }
}
