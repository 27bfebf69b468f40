/*
 * A RecyclerView adapter for the "my gift pack" list, mixing app rows, gift-pack rows and a single
 * trailing footer. Each entry in data carries an itemType that getItemViewType passes to
 * onCreateViewHolder and onBindViewHolder, while the position equal to data.size is the footer.
 * App rows get a download button through initBtnState and send exposure reports at most once per
 * app and kind, tracked in two lists. Gift-pack rows show an icon, a brief, an end date and a
 * redeem code that can be copied. Callers replace data and call setLoadEnd or notifyData to
 * refresh, and teenagerContinueDownload reuses the handler of the last bound app row.
 */
package com.obtezo.market.adapter.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.holder.NotFoundStyleHolder
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.mine.MyGiftPackInfo
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.views.ExposeConstraintLayout
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * activity serves as the context for inflating rows, loading images, reading strings and
 * reporting, and any of these receive null when it is null.
 */
class MyGiftPackAdapter(
    val activity: FragmentActivity?,
    val downloadCallback: DownloadCallBackInterface?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * APP and GIFT_PACK are compared with MyGiftPackInfo.itemType, while FOOTER is never read from
     * data and is assigned only to the extra position data.size.
     */
    companion object {
        const val ITEM_VIEW_TYPE_FOOTER = 0
        const val ITEM_VIEW_TYPE_APP = 1
        const val ITEM_VIEW_TYPE_GIFT_PACK = 2
    }

    /**
     * Holds only the handler created by the most recent bindApp call, because each bind overwrites
     * it, so teenagerContinueDownload retries the download of the last bound app row.
     */
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null
    /**
     * Setting this does not notify the adapter, so callers must follow it with notifyData or
     * another notify call.
     */
    var data: List<MyGiftPackInfo> = mutableListOf()

    /**
     * Read only in bindFooter, and setLoadEnd does not trigger a rebind of the footer.
     */
    private var isLoadEnd = false

    /**
     * Apps already reported as valid or normal exposures; they are never cleared, so an app is
     * reported at most once per kind while this adapter lives, and iterating these copy-on-write
     * lists works on a snapshot even while new entries are added.
     */
    private var validExposeList = CopyOnWriteArrayList<AppInfoBto>()
    private var normalExposeList = CopyOnWriteArrayList<AppInfoBto>()

    private inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llFooter: LinearLayout? = null

        init {
            llFooter = itemView.findViewById(R.id.ll_comm_footer)
        }
    }

    private inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: AppCompatImageView? = null
        var tvName: AppCompatTextView? = null
        var clApp: ConstraintLayout? = null
        var btnDownload: TextView? = null

        init {
            ivIcon = itemView.findViewById(R.id.iv_icon)
            tvName = itemView.findViewById(R.id.tv_name)
            clApp = itemView.findViewById(R.id.cl_app)
            btnDownload = itemView.findViewById(R.id.btn_download)
        }
    }

    inner class GiftPackHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: AppCompatImageView? = null
        var tvName: AppCompatTextView? = null
        var tvDesc: AppCompatTextView? = null
        var tvDate: AppCompatTextView? = null
        var tvRedeemCode: AppCompatTextView? = null
        var tvCopy: AppCompatTextView? = null

        init {
            ivIcon = itemView.findViewById(R.id.iv_icon)
            tvName = itemView.findViewById(R.id.tv_name)
            tvDesc = itemView.findViewById(R.id.tv_desc)
            tvDate = itemView.findViewById(R.id.tv_date)
            tvRedeemCode = itemView.findViewById(R.id.tv_redeem_code)
            tvCopy = itemView.findViewById(R.id.tv_copy)
        }
    }

    private fun addNormalExposeObject(appInfoBto: AppInfoBto) {
        normalExposeList.add(appInfoBto)
    }

    private fun addValidExposeObject(appInfoBto: AppInfoBto) {
        validExposeList.add(appInfoBto)
    }

    /**
     * Returns silently for a null holder or an out-of-range position. Row 0 gets no top margin and
     * every later row gets 10dp, so the list starts flush.
     */
    private fun bindApp(holder: AppHolder?, position: Int) {
        holder ?: return
        if (ListUtil.isEmpty(data)) return
        if (ListUtil.isIndexOutOfBounds(data, position)) return
        val info = data[position] ?: return
        ImageLoader.getInstance().loadRoundImage(
            activity,
            holder.ivIcon,
            info.apkIcon,
            0, 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )
        holder.tvName?.text = info.apkName
        ViewUtil.setMargins(
            holder.itemView,
            0,
            if (position == 0) 0 else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_10),
            0,
            0
        )
        //曝光
        val appInfo = info.appInfoBto
        // The scene is rebuilt on every bind and passed to both the download handler and the row
        // click listener, so both report under the same scene.
        val titleScene = UnifyReportUtil.getTitleScene(null, "我的礼包", null, -1, null, true)
        val appScene = UnifyReportUtil.getAppScene(titleScene, -1, null);
        // The non-null assertion throws if the app row layout has no btn_download view.
        initBtnState(holder.btnDownload!!, appInfo, null, "MyGiftPack", appScene, downloadCallback)
        val itemView = holder.itemView;
        // Exposure tracking is wired only when the row root is an ExposeConstraintLayout, the
        // entry has app info and activity is non-null; otherwise no report is sent for the row.
        if (itemView is ExposeConstraintLayout && appInfo != null) {
            activity?.let { context ->
                itemView.setExposeCallback({
                    // The app is added to the list right after launching the IO report, without
                    // waiting for it, so a repeated callback before the report runs already sees
                    // it recorded and does not report twice.
                    if (!isValidExpose(appInfo)) {
                        CoroutinesUtil.launchIO(context) {
                            reportItemShow(appInfo, true)
                        }
                        addValidExposeObject(appInfo)
                    }
                }, {
                    // isNormalExpose also returns true once a valid exposure was recorded, so a
                    // normal report is skipped after a valid one, while a valid report is still
                    // sent after a normal one.
                    if (!isNormalExpose(appInfo)) {
                        CoroutinesUtil.launchIO(context) {
                            reportItemShow(appInfo, false)
                        }
                        addNormalExposeObject(appInfo)
                    }
                })
            }
        }

        // Tapping anywhere in the app block opens the app through AppItemClickListener with an
        // empty list-sorting value.
        holder.clApp ?. let {
            val appItemClickListener =
                AppItemClickListener(
                    activity,
                    info.appInfoBto,
                    "",
                    "MyGiftPack",
                    appScene,
                    info.appInfoBto?.newLabelName,
                    null
                );
            it.setOnClickListener(appItemClickListener)
        }
    }

    /**
     * The footer is hidden once loading has ended and shown otherwise, which serves as the loading
     * indicator at the bottom of the list.
     */
    private fun bindFooter(holder: FooterHolder?) {
        holder ?: return
        if (isLoadEnd) {
            holder.llFooter?.gone()
        } else {
            holder.llFooter?.visible()
        }
    }

    private fun bindGiftPack(holder: GiftPackHolder?, position: Int) {
        holder ?: return
        if (ListUtil.isEmpty(data)) return
        if (ListUtil.isIndexOutOfBounds(data, position)) return
        val info = data[position] ?: return
        // A blank icon URL shows the local gift icon directly, while a loaded URL falls back to
        // the app logo drawable.
        if (info.giftIcon.isNullEmptyOrBlank()) {
            holder.ivIcon?.setImageResource(R.drawable.ic_gift_pack_icon)
        } else {
            ImageLoader.getInstance().loadRoundImage(
                activity,
                holder.ivIcon,
                info.giftIcon,
                0, 0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo
            )
        }
        holder.tvName?.text = info.giftName
        if (info.giftBrief.isNullEmptyOrBlank()) {
            holder.tvDesc?.gone()
        } else {
            holder.tvDesc?.visible()
            holder.tvDesc?.text = info.giftBrief
        }
        // endDate is treated as seconds and multiplied by 1000 for formatting, e.g. 1700000000
        // becomes 1700000000000 milliseconds; zero or negative hides the date line.
        if (info.endDate > 0) {
            holder.tvDate?.visible()
            holder.tvDate?.text = activity?.getString(
                R.string.gift_pack_end_time,
                DateTimeUtils.formatTimestamp(
                    DateTimeUtils.DATE_TIME_MINUTE_FORMAT,
                    info.endDate * 1000
                )
            )
        } else {
            holder.tvDate?.gone()
        }
        holder.tvRedeemCode?.text = activity?.getString(R.string.redeem_code, info.code)
        // The copy label is shrunk to 10 when zoomed display is on and is 12 otherwise.
        holder.tvCopy?.setTextSize(if (DisplayUtil.isShowZoom()) 10F else 12F)
        // Nothing happens for a blank code, and otherwise the success toast is shown before the
        // clipboard copy is made.
        holder.tvCopy?.debounceClick {
            if (!info.code.isNullEmptyOrBlank()) {
                ToastUtil.showToast(
                    R.string.copy_success
                )
                AppUtils.copyToClipboard(
                    activity,
                    info.code
                )
            }
        }
    }

    /**
     * With empty data the only position is typed -1, so onCreateViewHolder returns a
     * NotFoundStyleHolder, nothing is bound and no footer appears.
     */
    override fun getItemViewType(position: Int): Int {
        if (ListUtil.isEmpty(data)) return -1
        return if (position == data.size) {
            ITEM_VIEW_TYPE_FOOTER
        } else {
            data[position].itemType
        }
    }

    /**
     * Always one more than the entries for the footer, e.g. 3 entries give 4 items with the footer
     * at position 3.
     */
    override fun getItemCount(): Int = ListUtil.getSize(data) + 1

    /**
     * Holders are cast by the type recomputed for the position, and a type matching none of the
     * three constants binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_FOOTER -> {
                this.bindFooter(holder as FooterHolder)
            }

            ITEM_VIEW_TYPE_APP -> {
                this.bindApp(holder as AppHolder, position)
            }

            ITEM_VIEW_TYPE_GIFT_PACK -> {
                this.bindGiftPack(holder as GiftPackHolder, position)
            }
        }
    }

    /**
     * 曝光上报
     */
    fun reportItemShow(appInfoBto: AppInfoBto?, isValidExposeObject: Boolean) {
        try {
            appInfoBto ?: return
            val list = ArrayList<AppInfoBto>()
            list.add(appInfoBto)
            OtherReportUtil.reportExposure_AppList(activity, list, "MyGiftPack", false)

            val titleScene = UnifyReportUtil.getTitleScene(null, "我的礼包", null, -1, null, true)
            val appScene = UnifyReportUtil.getAppScene(titleScene, -1, null);
            val isUpdate =
                if (AppUtils.isInstalledVersionOlder(
                        activity,
                        appInfoBto.packageName,
                        appInfoBto.versionCode
                    )
                ) 1 else 0
            UnifyReportManager.get().reportApp(
                "show",
                appScene,
                appInfoBto.trackData,
                isUpdate,
                "", if (isValidExposeObject) 1 else 0,
                null, null
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", "reportShow Exception = " + e.message)
        }
    }

    /**
     * An app counts as reported if the list contains an equal object or any entry with the same
     * package name.
     */
    private fun isValidExpose(appinfo: AppInfoBto): Boolean {
        return if (validExposeList.contains(appinfo)) {
            true
        } else isNormalReportedInList(
            validExposeList,
            appinfo
        )
    }

    private fun isNormalExpose(appinfo: AppInfoBto): Boolean {
        val r = if (normalExposeList.contains(appinfo)) {
            true
        } else isNormalReportedInList(
            normalExposeList,
            appinfo
        )
        return isValidExpose(appinfo) || r
    }

    /**
     * TextUtils.equals treats two null package names as equal, so one entry without a package name
     * matches every other app that also lacks one.
     */
    private fun isNormalReportedInList(exposeList: List<AppInfoBto>, appinfo: AppInfoBto): Boolean {
        for (item in exposeList) {
            if (TextUtils.equals(
                    item.packageName,
                    appinfo.packageName
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Refreshes the button's look for the app's current download state and installs a new click
     * handler that also replaces commonAppClick. The callback is held through a WeakReference, so
     * the handler does not keep it reachable. A null app leaves the button's previous listener in
     * place.
     */
    fun initBtnState(
        btnDownload: TextView,
        data: AppInfoBto?,
        listSortings: String?,
        pageId: String?,
        scene: String?,
        iDownloadCallback: DownloadCallBackInterface?,
    ) {
        data ?: return
        val downloadCallback = WeakReference(iDownloadCallback)
        AppDownloadUtil.refreshDownloadButton(activity, btnDownload, data)
        commonAppClick = AppDownloadUtil.DownloadClickHandler(
            activity,
            data,
            downloadCallback,
            listSortings,
            false,
            -1,
            data.hot,
            data.businessType,
            data.trackUrl,
            pageId,
            scene,
            data.trackData,
            data.isPullJob,
            data.newLabelName,
            data.installNotifyDesc,
            data.installNotifyImg,
            data.adClickUrl
        )
        btnDownload.setOnClickListener(
            commonAppClick
        )
    }

    /**
     * A null or empty package name triggers a full refresh; otherwise only app rows with that
     * package are rebound, with payload "update". Since the payload overload is not overridden,
     * RecyclerView falls back to the full onBindViewHolder, and gift-pack rows are never refreshed
     * this way.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(packageName: String?) {
        if (ListUtil.isEmpty(data)) return
        if (packageName == null || packageName.isEmpty()) {
            notifyDataSetChanged()
        } else {
            val size = data.size
            for (i in 0 until size) {
                val item = data[i]
                if (item != null) {
                    val app = item.appInfoBto
                    if (app != null && item.itemType == ITEM_VIEW_TYPE_APP && app.packageName == packageName) {
                        notifyItemChanged(i, "update")
                    }
                }
            }
        }
    }

    /**
     * The new value takes effect only when the footer is next bound.
     */
    fun setLoadEnd(isLoadEnd: Boolean) {
        this.isLoadEnd = isLoadEnd
    }

    /**
     * 青少年模式成功后继续下载
     */
    fun teenagerContinueDownload() {
        // Does nothing if no app row has been bound yet.
        commonAppClick?.retryAfterTeenagerCheck()
    }

    /**
     * Any view type other than the three constants, including -1 from empty data, gets a
     * NotFoundStyleHolder around an empty LinearLayout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_VIEW_TYPE_FOOTER -> return FooterHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.layout_vertical_footer,
                    viewGroup, false
                )
            )

            ITEM_VIEW_TYPE_APP -> {
                return AppHolder(
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_my_gift_pack_app,
                        viewGroup, false
                    )
                )
            }

            ITEM_VIEW_TYPE_GIFT_PACK -> {
                return GiftPackHolder(
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_my_gift_pack,
                        viewGroup, false
                    )
                )
            }

            else -> return NotFoundStyleHolder<Any>(LinearLayout(activity))
        }
    }
}
