/*
 * Loads the stored question and answer hash once in initData, shows the question, keeps the hash
 * in answerMd5, and hides the loading view in either callback. confirm checks the typed answer
 * first, then the new password's format, and sends the update request only if both pass. Success
 * closes the screen. Any failure, whatever its code, shows the same no-network toast.
 */
package com.obtezo.market.activity.teenager

import androidx.lifecycle.ViewModelProvider
import com.obtezo.appstore.R
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerReq
import com.obtezo.market.bean.teenager.TeenagerUpdatePasswordReq
import com.obtezo.market.databinding.ActivityTeenagerForgetPasswordBinding
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.viewModel.TeenagerViewModel
import crypto.CryptoUtil

/**
 * Forgotten teenager password: shows the security question stored on the server; the right
 * answer (compared as MD5 with the stored one) lets a new 6-digit password be set there.
 */
class TeenagerForgetPasswordActivity : BaseTitleVBActivity<ActivityTeenagerForgetPasswordBinding>() {

    private val viewModel by lazy { ViewModelProvider(this)[TeenagerViewModel::class.java] }
    /**
     * Null until the query succeeds, so confirming before then, or after a failed load, always
     * shows the error marks.
     */
    private var answerMd5: String? = null

    override fun getActivityTitle(): String = getString(R.string.teenager_forget_password)

    override fun initView() {
        super.initView()
        // The error marks start hidden and are shown only by a wrong answer in confirm.
        binding.ivError.gone()
        binding.tvError.gone()
        binding.tvConfirm.debounceClick { confirm() }
    }

    override fun initData() {
        binding.loadingView.visible()
        val req = TeenagerQuestionAnswerReq()
        req.setTerminalInfo(DeviceInfoCache.getTerminalInfo(this).cloneInfo())
        viewModel.queryTeenagerQuestionAnswer(this, req, { resp ->
            binding.loadingView.gone()
            binding.tvQuestion.text = resp.question
            answerMd5 = resp.answer
        }, { _, _ ->
            binding.loadingView.gone()
            ToastUtil.showToast(R.string.teenager_no_net)
        })
    }

    private fun confirm() {
        // The answer is trimmed but the new password is not, so a space around the digits fails
        // the six-digit check.
        val answer = binding.etAnswer.text?.toString()?.trim() ?: ""
        val newPassword = binding.etNewPassword.text?.toString() ?: ""
        val expected = answerMd5
        // The comparison uses ignoreCase true, so the letter case of the stored hex hash does not
        // matter.
        if (expected.isNullOrEmpty() || answer.isEmpty() || !expected.equals(CryptoUtil.md5(answer), true)) {
            binding.ivError.visible()
            binding.tvError.visible()
            return
        }
        binding.ivError.gone()
        binding.tvError.gone()
        if (!TeenagerSetPasswordActivity.isValidPassword(newPassword)) {
            ToastUtil.showToast(R.string.teenager_password_format_error)
            return
        }
        // Sends MD5 of the new password and of the trimmed answer, never the plain text.
        val req = TeenagerUpdatePasswordReq(CryptoUtil.md5(newPassword), CryptoUtil.md5(answer))
        req.setTerminalInfo(DeviceInfoCache.getTerminalInfo(this).cloneInfo())
        viewModel.updateTeenagerPassword(this, req, {
            finish()
        }, { _, _ ->
            ToastUtil.showToast(R.string.teenager_no_net)
        })
    }
}
