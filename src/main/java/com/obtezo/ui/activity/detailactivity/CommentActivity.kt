package com.obtezo.ui.activity.detailactivity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.market.net.data.AppDetailInfoBto
import com.market.net.request.CommentReq
import com.obtezo.appstore.R
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.databinding.ActivityCommentBinding
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.CommentViewModel

/**
 * The comment form of an installed app (API 101120): an empty comment is refused; a sent one
 * closes the form, a failed one keeps the text for another try.
 */
class CommentActivity : BaseVBActivity<ActivityCommentBinding>() {

    companion object {
        fun start(context: Context, appDetailInfo: AppDetailInfoBto?) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("appInfo", appDetailInfo)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var viewModel: CommentViewModel? = null
    private var sending = false

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        ViewUtil.setPadding(binding.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initView() {
        val info = intent?.getSerializableExtra("appInfo") as AppDetailInfoBto?
        binding.zyToolbar.tvTitle.text = info?.apkName ?: getString(R.string.zy_detail_comments)
        binding.zyToolbar.clLeft.setOnClickListener { finish() }
        binding.tvSubmit.setOnClickListener { submit() }
    }

    override fun initData() {
        viewModel = ViewModelProvider(this)[CommentViewModel::class.java]
    }

    private fun submit() {
        val content = binding.etComment.text?.toString()?.trim()
        if (content.isNullOrEmpty()) {
            ToastUtil.showToast(R.string.comment_empty)
            return
        }
        if (sending) return
        sending = true
        val req = CommentReq()
        req.content = content
        req.packageName = (intent?.getSerializableExtra("appInfo") as AppDetailInfoBto?)?.pName
        viewModel?.commitComment(this, req, {
            sending = false
            if (isActivityNoOk(this)) return@commitComment
            ToastUtil.showToast(R.string.comment_success)
            finish()
        }, { _, _ ->
            sending = false
            if (isActivityNoOk(this)) return@commitComment
            ToastUtil.showToast(R.string.net_error)
        }, {})
    }
}
