/*
 * Shows an app's gift packs: a header filled from the AppInfoBto, a list loaded through
 * GiftPackViewModel, and a dialog with the redemption code the user claims. entryView runs
 * initView and then initData only once, and initData starts the first loadData. Each load clears
 * giftPackInfoList and, when its callback returns, moves the screen into one of four states that
 * never overlap (loading, data, no data, no network) through show. Tapping a child view of a list
 * item claims that pack. On success the code is stored on the item and in redeemCode, the row is
 * re-bound, a dialog offers to copy the code, and an event announces the new code. Every network
 * callback returns early once the activity check fails.
 */
package com.obtezo.market.view.mine

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.adapter.mine.GiftPackDetailAdapter
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.common.GiftPackInfo
import com.obtezo.market.bean.mine.GetGiftPackReq
import com.obtezo.market.bean.mine.MoreGiftPackReq
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.market.viewModel.GiftPackViewModel
import com.obtezo.market.livebus.XEventBus

/**
 * activity may be null; then no view model is created, so neither list loading nor claiming sends
 * a request. isGiftPackMore makes the header clickable and is passed on to the adapter.
 */
class GiftPackDetailView(
    val activity: FragmentActivity?,
    val appInfo: AppInfoBto?,
    val scene: String?,
    val isGiftPackMore: Boolean
) : AbsCustomView(activity) {

    companion object {
        val TAG: String = GiftPackDetailView::class.java.simpleName

        /**
         * Values accepted by show; any other value leaves all visibilities as they are.
         */
        const val LOADING_VIEW = 0
        const val DATA_VIEW = 1
        const val NO_DATA_VIEW = 2
        const val NO_NET_VIEW = 3
    }

    private var pkgName: String? = null
    private var appInfoView: ViewGroup? = null
    private var rv:RecyclerView? = null
    private var srl: SmartRefreshLayout? = null
    private var adapter: GiftPackDetailAdapter? = null
    /**
     * A successful load replaces this reference with the response's list. The click handler
     * indexes it by adapter position, so it must match what was last handed to adapter.setList.
     */
    private var giftPackInfoList: MutableList<GiftPackInfo> = mutableListOf()
    /**
     * Set after the first full setup so that repeated entryView calls do not inflate listeners
     * twice or reload data.
     */
    private var initFinish:Boolean = false

    private var ivEmpty: AppCompatImageView? = null
    private var tvEmptyContent: AppCompatTextView? = null
    private var tvRefresh: ShapeTextView? = null
    private var loadingView:ViewGroup? = null
    private var clNoData: ConstraintLayout? = null
    private var layoutNoNet:ViewGroup? = null
    /**
     * Written by showGiftPackDialog and read by the dialog listener to decide whether its single
     * button copies the code.
     */
    private var isGetSuccess = false
    /**
     * Last successfully claimed code; this is what the dialog button copies to the clipboard.
     */
    internal var redeemCode: String? = null
    private var redeemCodeDialog: CommonDialogFragment? = null

    private var giftPackViewModel: GiftPackViewModel? = null

    private val rootView: View

    init {
        if (activity != null) {
            // Scoped to the activity, so the same GiftPackViewModel instance is shared with
            // anything else in that activity that asks for it.
            giftPackViewModel = ViewModelProvider(activity)[
                    GiftPackViewModel::class.java
            ]
        }
        rootView = View.inflate(activity, R.layout.view_gift_pack_detail, null)
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun entryView() {
        super.entryView()
        // Later calls return here, keeping the current list and state rather than reloading.
        if(initFinish){
            return
        }
        initView()
        initData()
        initFinish = true
    }

    override fun notifyDataSetChanged(flag: String?) {

    }

    /**
     * Only the single-button callback acts; the two-button and dismiss callbacks are left empty.
     */
    private val redeemCodeDialogListener = object : CommonDialogFragment.DialogListener {
        override fun onRightClick() {
            //do nothing
        }

        override fun onLeftClick() {
            //do nothing
        }

        override fun onSingleClick() {
            // After a failed claim the button reads "close" and this handler does nothing.
            if (isGetSuccess) {
                //复制成功
                ToastUtil.showToast(R.string.copy_success)
                AppUtils.copyToClipboard(activity, redeemCode)
            }
        }

        override fun onDialogDismiss() {
            // do nothing
        }
    }

    /**
     * Looks up a redeem code dialog already registered under TAG_REDEEM_CODE and dismisses it.
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity's
     * state has been saved.
     */
    private fun dismissShowingDialog() {
        val fm = activity?.supportFragmentManager
        (fm?.findFragmentByTag(Constants.TAG_REDEEM_CODE) as? CommonDialogFragment)?.dismissAllowingStateLoss()
    }

    private fun initData() {
        loadData(true)
    }

    /**
     * Binds views, fills the header, wires refresh, retry, scroll and item-click handling, then
     * closes any leftover redeem code dialog.
     */
    private fun initView() {
        pkgName = appInfo?.packageName
        srl = rootView.findViewById(R.id.srl)
        loadingView = rootView.findViewById(R.id.loading_view)
        clNoData = rootView.findViewById(R.id.cl_no_data)
        ivEmpty = rootView.findViewById(R.id.iv)
        tvEmptyContent = rootView.findViewById(R.id.tv)
        tvRefresh = rootView.findViewById(R.id.tv_refresh)
        ivEmpty?.setImageResource(R.drawable.ic_no_gift_pack)
        tvEmptyContent?.text = mContext?.getString(R.string.if_get_gift_pack_success)
        tvRefresh?.gone()
        layoutNoNet = rootView.findViewById(R.id.layout_no_net)
        rv = rootView.findViewById(R.id.rv)
        appInfoView = rootView.findViewById(R.id.cl_app_detail)
        // The header stays hidden until show(DATA_VIEW) makes it visible together with the list.
        appInfoView.gone()

        val iconView: ImageView? = appInfoView?.findViewById(R.id.iv_icon)
        ImageLoader.getInstance().loadRoundImage(activity, iconView, appInfo?.imgUrl, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo)
        val nameView: TextView? = appInfoView?.findViewById(R.id.tv_name)
        val dateLayout: ShapeLinearLayout? = appInfoView?.findViewById(R.id.layout_single_line_date)
        val dateTagView: TextView? = appInfoView?.findViewById(R.id.tv_date_tag)
        val dateView: TextView? = appInfoView?.findViewById(R.id.tv_date)
        val deeplinkTagView: TextView? = appInfoView?.findViewById(R.id.tv_deeplink_tag)
        val descTxtView: TextView? = appInfoView?.findViewById(R.id.tv_desc_bottom)

        nameView?.text = appInfo?.name
        // A positive ipoDate switches the header to "starting" plus a month-day date, hiding the
        // label tag and the description. ipoDate is in seconds, hence the multiplication by 1000
        // to get milliseconds.
        if (appInfo != null && appInfo.ipoDate > 0) {
            dateLayout?.visible()
            dateTagView?.visible()
            dateTagView?.text = activity?.getString(R.string.starting)
            dateView?.visible()
            dateView?.text = DateTimeUtils.formatTimestamp(DateTimeUtils.MONTH_DAY_CHINESE_FORMAT, appInfo.ipoDate * 1000)
            deeplinkTagView?.gone()
            descTxtView?.gone()
        } else {
            dateLayout?.gone()
            dateTagView?.gone()
            dateView?.gone()

            // Only the first comma-separated label is shown. For example "Hot,New" shows "Hot",
            // while ",New" hides the tag because its first part is blank.
            deeplinkTagView?.visible()
            val deeplinkLabel = appInfo?.newLabelName
            val deeplinkTags = if (!deeplinkLabel.isNullEmptyOrBlank()) deeplinkLabel?.split(",")?.toTypedArray() else null
            if (deeplinkTagView != null) {
                if (!deeplinkLabel.isNullEmptyOrBlank()) {
                    if (deeplinkTags != null && !deeplinkTags[0].isNullEmptyOrBlank()) {
                        deeplinkTagView.visible()
                        deeplinkTagView.text = deeplinkTags[0]
                    } else {
                        deeplinkTagView.gone()
                    }
                }else{
                    deeplinkTagView.gone()
                }
            }

            // The description turns "<br>" markers into line breaks and is shown only when the
            // result is not blank.
            var desc = appInfo?.briefDesc
            if (!desc.isNullEmptyOrBlank()) {
                desc = desc?.replace("<br>", "\n")
            }
            if (!desc.isNullEmptyOrBlank()) {
                descTxtView?.text = desc
                descTxtView?.visible()
            }
        }
        // Only in the "more" mode does tapping the header open the app through
        // AppItemClickListener.
        if (isGiftPackMore) {
            appInfoView?.apply {
                setOnClickListener(
                    AppItemClickListener(
                        activity, appInfo, blockId, "GiftPackDetail", scene, appInfo?.newLabelName, null
                    )
                )
            }
        }

        // Pull-to-refresh reloads without the full-screen loading state; both load callbacks call
        // finishRefresh to end the spinner.
        srl?.setOnRefreshListener {
            loadData(false)
        }

        // Retry button inside the no-network layout; it reloads the same way as a pull-to-refresh.
        layoutNoNet?.findViewById<TextView>(R.id.tv_no_net_refresh)
            ?.debounceClick {
                loadData(false)
            }

        RecyclerViewUtil.noSupportsChangeAnimations(rv)
        rv?.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        // Image loading is paused while the list is dragged or settling and resumed when it goes
        // idle. onScrolled only performs the activity check.
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) {
                    return
                }
                onStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
            }
        })

        // Created with no data; items arrive later through setList in loadData.
        adapter = GiftPackDetailAdapter(activity, null, blockId, scene, isGiftPackMore)
        rv?.adapter = adapter
        adapter!!.setOnItemChildClickListener { adapter, _, position ->
            if ((ListUtil.isEmpty(giftPackInfoList))) return@setOnItemChildClickListener
            val giftPackInfo = giftPackInfoList[position] ?: return@setOnItemChildClickListener
            // A pack can only be claimed for an installed app; otherwise a toast explains this and
            // no request is sent.
            if (!AppUtils.hasPackage(activity, pkgName)) {
                ToastUtil.showToast(R.string.get_gift_pack_after_install_app)
                return@setOnItemChildClickListener
            }
            val getGiftPackReq = GetGiftPackReq(giftPackInfo.giftId, pkgName)
            if (giftPackViewModel != null) {
                giftPackViewModel?.getGiftPack(activity, getGiftPackReq, {
                    MarketLog.error(TAG, "Get Gift Pack Detail Success>>>>>${it.giftCode}")
                    if (activity.isActivityNoOk()) {return@getGiftPack}
                    // The code is saved on the item before notifyItemChanged, so re-binding the
                    // row with the "update" payload sees the claimed code.
                    giftPackInfo.code = it.giftCode
                    redeemCode = giftPackInfo.code
                    showGiftPackDialog(giftPackInfo.code, giftPackInfo.endDate, true)
                    adapter.notifyItemChanged(position, "update")
                    // A giftId of 0 still gets the dialog and the row update, but no event is
                    // posted.
                    if(giftPackInfo.giftId == 0){
                        return@getGiftPack
                    }
                    //更新更多礼包的列表
                    val refresh = "${giftPackInfo.giftId};${giftPackInfo.code}"
                    XEventBus.post("refresh_detail_gift_pack_list", refresh)
                }, { errorCode, errorMsg ->
                    MarketLog.error(TAG, "Get Gift Pack Detail Fail>>>>>errorCode=${errorCode}, errorMessage=$errorMsg")
                    if (activity.isActivityNoOk()) {return@getGiftPack}
                    // The failure dialog takes no code, and its validity argument of 0 is not used
                    // on that branch.
                    showGiftPackDialog(null, 0, false)
                })
            }
        }
        // Runs at the end of the one-time setup, so a redeem code dialog still registered in the
        // fragment manager does not stay on top of the fresh view.
        dismissShowingDialog()
    }

    /**
     * isShowDialog is true only for the first load, which shows the full-screen loading state;
     * refreshes keep the current state until the response arrives.
     */
    private fun loadData(isShowDialog: Boolean) {
        if(isShowDialog){
            show(LOADING_VIEW)
        }
        ListUtil.clear(giftPackInfoList)
        val moreGiftPackReq = MoreGiftPackReq(pkgName)
        // Without a view model nothing is requested, so the loading state set above stays on
        // screen.
        if (giftPackViewModel != null) {
            giftPackViewModel?.getMoreGiftPack(activity, moreGiftPackReq, {
                MarketLog.error(TAG, "Get Gift Pack Detail More Success>>>>>")
                if (activity.isActivityNoOk()) {return@getMoreGiftPack}
                srl?.finishRefresh()
                // An empty response shows the no-data layout. The adapter keeps its previous
                // items, but the list is hidden.
                if (ListUtil.isEmpty(it.data)) {
                    show(NO_DATA_VIEW)
                    return@getMoreGiftPack
                }
                show(DATA_VIEW)
                // Every item is marked itemType 1 before the list is handed to the adapter.
                giftPackInfoList = it.data!!
                giftPackInfoList.forEach { giftPackInfoValue ->
                    giftPackInfoValue?.itemType = 1
                }
                adapter?.setList(giftPackInfoList)
            }, { errorCode, errorMsg ->
                MarketLog.error(TAG, "Get Gift Pack Detail More Fail>>>>>errorCode=${errorCode}, errorMessage=$errorMsg")
                if (activity.isActivityNoOk()) {return@getMoreGiftPack}
                srl?.finishRefresh()
                // On failure, no network shows a toast and the retry layout; any other error falls
                // back to the no-data layout.
                if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                    show(NO_NET_VIEW)
                } else {
                    show(NO_DATA_VIEW)
                }
            })
        }
    }

    /**
     * Resumes image requests when scrolling stops and pauses them during dragging or settling;
     * other states are ignored.
     */
    private fun onStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> //RecyclerView滚动状态基本宣告停止，开始加载图片
                ImageLoader.getInstance().resumeRequests(activity)
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> //RecyclerView正在滚动，或快速滚动，加载图片是暂停
                ImageLoader.getInstance().pauseRequests(activity)
        }
    }

    /**
     * Each branch sets all five containers, so exactly one of the loading, data, no-data and
     * no-network layouts is visible. The header appears only together with the list.
     */
    private fun show(flag: Int) {
        when (flag) {
            LOADING_VIEW -> {
                //加载中
                loadingView?.visible()
                appInfoView?.gone()
                rv?.gone()
                clNoData?.gone()
                layoutNoNet?.gone()
            }
            DATA_VIEW -> {
                //展示数据
                loadingView?.gone()
                appInfoView?.visible()
                rv?.visible()
                clNoData?.gone()
                layoutNoNet?.gone()
            }
            NO_DATA_VIEW -> {
                //没有数据
                loadingView?.gone()
                appInfoView?.gone()
                rv?.gone()
                clNoData?.visible()
                layoutNoNet?.gone()
            }
            NO_NET_VIEW -> {
                loadingView?.gone()
                appInfoView?.gone()
                rv?.gone()
                clNoData?.gone()
                layoutNoNet?.visible()
            }
            else -> {}
        }
    }

    /**
     * validity is in seconds and is multiplied by 1000 before being formatted to the minute. A new
     * dialog is built on every call, and success picks the title, content and button text.
     */
    internal fun showGiftPackDialog(code: String?, validity: Long, success: Boolean) {
        isGetSuccess = success
        val content = if (success) {
            activity?.getString(
                R.string.dialog_redeem_code,
                code,
                DateTimeUtils.formatTimestamp(
                    DateTimeUtils.DATE_TIME_MINUTE_FORMAT,
                    validity * 1000
                )
            )
        } else {
            activity?.getString(R.string.dialog_no_redeem_code)
        }
        redeemCodeDialog = CommonDialogFragment.Builder()
            .setClickContainer(true)
            .setTitle(if (success) activity?.getString(R.string.get_success) else activity?.getString(R.string.get_fail))
            .setContent(content)
            .setContentCenter(true)
            .setSingleBtnText(if (success) activity?.getString(R.string.dialog_copy_redeem_code) else activity?.getString(R.string.close))
            .setOnClickListener(redeemCodeDialogListener)
            .build()
        // The dialog is shown only when AppUtils.canShowDialog allows it for this activity and
        // tag.
        if (AppUtils.canShowDialog(
                activity, redeemCodeDialog, Constants.TAG_REDEEM_CODE
            )
        ) {
            redeemCodeDialog!!.show(activity!!, Constants.TAG_REDEEM_CODE)
        }
    }


}
