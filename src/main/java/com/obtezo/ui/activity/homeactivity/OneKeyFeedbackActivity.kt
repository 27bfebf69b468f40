/*
 * initView() fills the header from the intent and builds a single reason group from a string
 * array, displayed by FeedbackIssueAdapter. initData() obtains the view model. submit() joins the
 * ticked reasons, builds a UserFeedbackReq and passes it to the view model together with success
 * and error callbacks. The sending flag is the only state shared between submit() and those
 * callbacks, and it keeps one request in flight at a time.
 */
package com.obtezo.ui.activity.homeactivity

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.market.net.data.FeedbackIssueBto
import com.market.net.data.IssueContentInfo
import com.market.net.request.UserFeedbackReq
import com.obtezo.appstore.R
import com.obtezo.common.adapter.FeedbackIssueAdapter
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.databinding.ActivityOneKeyFeedbackBinding
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.OneKeyFeedbackViewModel
import imageloader.ImageLoader

/**
 * The report form of an app (API 101144), opened from the detail pages with the app's packageName,
 * appName, verCode and imageUrl: a report needs at least one reason; a sent one closes the form, a
 * failed one keeps the choices for another try.
 */
class OneKeyFeedbackActivity : BaseVBActivity<ActivityOneKeyFeedbackBinding>() {

    /**
     * Set in initData(); submit() reaches it only through a safe call.
     */
    private var viewModel: OneKeyFeedbackViewModel? = null
    private var adapter: FeedbackIssueAdapter? = null
    /**
     * True from the moment a request goes out until either callback runs; taps in between are
     * ignored.
     */
    private var sending = false

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        // Pushes the content down by the status bar's height.
        ViewUtil.setPadding(binding.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initView() {
        binding.zyToolbar.tvTitle.setText(R.string.zy_feedback_report_title)
        binding.zyToolbar.clLeft.setOnClickListener { finish() }
        binding.tvAppName.text = intent.getStringExtra("appName")
        binding.tvAppVersion.text = intent.getStringExtra("verCode")
        ImageLoader.getInstance().loadImage(this, binding.ivAppIcon, intent.getStringExtra("imageUrl"), 0, 0,
            R.drawable.ic_app_logo)
        // Each string becomes a new IssueContentInfo, and all of them are shown under one titled
        // group.
        val reasons = resources.getStringArray(R.array.zy_feedback_report_reasons).map { IssueContentInfo(it) }
        adapter = FeedbackIssueAdapter(this, listOf(FeedbackIssueBto(getString(R.string.zy_feedback_reason_title), reasons)))
        binding.rvIssue.layoutManager = LinearLayoutManager(this)
        binding.rvIssue.adapter = adapter
        binding.tvSubmit.setOnClickListener { submit() }
    }

    override fun initData() {
        viewModel = ViewModelProvider(this)[OneKeyFeedbackViewModel::class.java]
    }

    private fun submit() {
        // Ticked items from every group, in list order, joined by commas: ticking the first and
        // third of "A", "B", "C" gives "A,C".
        val reason = adapter?.issues.orEmpty().flatMap { it.issueContentList }.filter { it.isSelect }
            .joinToString(",") { it.content }
        // Checked before the sending guard, so an empty choice always gets its hint, even while a
        // request runs.
        if (reason.isEmpty()) {
            ToastUtil.showToast(R.string.zy_feedback_reason_empty)
            return
        }
        if (sending) return
        sending = true
        val req = UserFeedbackReq()
        req.packageName = intent.getStringExtra("packageName")
        req.reason = reason
        // The free text is trimmed, so an empty or all-space box sends an empty string.
        req.content = binding.etContent.text?.toString()?.trim()
        viewModel?.oneKeyFeedback(this, req, {
            // Cleared first so the flag resets even when the isActivityNoOk check ends the
            // callback early.
            sending = false
            if (isActivityNoOk(this)) return@oneKeyFeedback
            ToastUtil.showToast(R.string.zy_feedback_success)
            finish()
        }, { _, _ ->
            sending = false
            // On failure the form and its ticks stay, so the same choices can be sent again.
            if (isActivityNoOk(this)) return@oneKeyFeedback
            ToastUtil.showToast(R.string.net_error)
        }, {})
    }
}
