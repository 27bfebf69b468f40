/*
 * A two-page ViewPager2 whose pages are plain views from PageAdapter, each wired once when it is
 * created. The password page stores a valid entry in password and moves on. The question page
 * takes a question from TeenagerSelectQuestionDialogFragment into question. Confirm on the second
 * page checks the question, the answer and the password, then switchOn sends the request. password
 * and question live in the activity, so they are kept while moving between pages.
 */
package com.obtezo.market.activity.teenager

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.bean.teenager.TeenagerSwitchReq
import com.obtezo.market.databinding.ActivityTeenagerSetPasswordBinding
import com.obtezo.market.databinding.FragmentTeenagerSetPasswordBinding
import com.obtezo.market.databinding.FragmentTeenagerSetQuestionBinding
import com.obtezo.market.dialog.teenager.TeenagerSelectQuestionDialogFragment
import com.obtezo.market.listener.OnQuestionSelectListener
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.viewModel.TeenagerViewModel
import crypto.CryptoUtil
import displaymode.DisplayModeManager

/**
 * Turning teenager mode on: page 1 takes a 6-digit password, page 2 a security question and its
 * answer. Confirming asks the server to switch the mode on with the password and answer as MD5;
 * on success the mode is stored and the screen returns RESULT_OK (Settings then asks to restart).
 */
class TeenagerSetPasswordActivity : BaseTitleVBActivity<ActivityTeenagerSetPasswordBinding>() {

    private val viewModel by lazy { ViewModelProvider(this)[TeenagerViewModel::class.java] }
    private var password: String? = null
    private var question: String? = null

    override fun getActivityTitle(): String = getString(R.string.zy_setting_teenager_mode)

    override fun initView() {
        super.initView()
        // Swiping is off, so page 1 is reached only through Next, after the password has passed
        // isValidPassword.
        binding.vp.isUserInputEnabled = false
        binding.vp.adapter = PageAdapter()
    }

    override fun initData() {
    }

    /**
     * On the question page the back button returns to the password page and keeps the stored
     * password and question; only on page 0 does it leave.
     */
    override fun onBackNavBtnClick() {
        if (binding.vp.currentItem == 1) {
            binding.vp.currentItem = 0
        } else {
            super.onBackNavBtnClick()
        }
    }

    private fun bindPasswordPage(page: FragmentTeenagerSetPasswordBinding) {
        page.tvNext.debounceClick {
            val input = page.etPassword.text?.toString() ?: ""
            if (!isValidPassword(input)) {
                ToastUtil.showToast(R.string.teenager_password_format_error)
                return@debounceClick
            }
            password = input
            binding.vp.currentItem = 1
        }
    }

    private fun bindQuestionPage(page: FragmentTeenagerSetQuestionBinding) {
        page.vQuestion.debounceClick {
            TeenagerSelectQuestionDialogFragment.Builder()
                .setOnQuestionSelectListener(object : OnQuestionSelectListener {
                    override fun select(question: String) {
                        // Stored in the activity as well as shown, because confirm reads the field
                        // and not the label.
                        this@TeenagerSetPasswordActivity.question = question
                        page.tvQuestion.text = question
                    }
                })
                .build()
                .show(supportFragmentManager, TeenagerSelectQuestionDialogFragment.TAG)
        }
        page.tvConfirm.debounceClick {
            val answer = page.etAnswer.text?.toString()?.trim() ?: ""
            val chosen = question
            val pwd = password
            // Checks run in order, and only the first missing item gets a toast; for example, no
            // question plus an empty answer shows only the question prompt.
            if (chosen.isNullOrEmpty()) {
                ToastUtil.showToast(R.string.teenager_set_question_title)
            } else if (answer.isEmpty()) {
                ToastUtil.showToast(R.string.teenager_answer_empty)
            } else if (pwd != null) {
                switchOn(pwd, chosen, answer)
            }
        }
    }

    private fun switchOn(pwd: String, chosen: String, answer: String) {
        // Password and answer go out as MD5 and the question as plain text; on success the same
        // value 1 is stored in Constants and in DisplayModeManager.
        val req = TeenagerSwitchReq(CryptoUtil.md5(pwd), chosen, CryptoUtil.md5(answer), 1)
        req.setTerminalInfo(DeviceInfoCache.getTerminalInfo(this).cloneInfo())
        // Any failure, whatever its code or message, gives the no-network toast and leaves the
        // screen open.
        viewModel.switchTeenager(this, req, {
            Constants.marketTeenagerSwitch = 1
            DisplayModeManager.setTeenagerMode(1)
            setResult(Activity.RESULT_OK)
            finish()
        }, { _, _ ->
            ToastUtil.showToast(R.string.teenager_no_net)
        })
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 2

        /**
         * Each position is its own view type, so onCreateViewHolder can tell the two pages apart
         * by viewType.
         */
        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root: View = if (viewType == 0) {
                // Click handlers are bound at creation, because the pages hold no data to rebind
                // in onBindViewHolder.
                FragmentTeenagerSetPasswordBinding.inflate(inflater, parent, false).also { bindPasswordPage(it) }.root
            } else {
                FragmentTeenagerSetQuestionBinding.inflate(inflater, parent, false).also { bindQuestionPage(it) }.root
            }
            // ViewPager2 requires pages that fill it, so the root is forced to MATCH_PARENT in
            // both directions.
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }

    companion object {
        /** Six digits. */
        fun isValidPassword(password: String?): Boolean =
            password != null && password.length == 6 && password.all { it in '0'..'9' }
    }
}
