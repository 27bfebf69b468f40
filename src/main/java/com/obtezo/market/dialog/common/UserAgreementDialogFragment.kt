/*
 * Shows a consent dialog whose title and clickable links depend on which documents the stored
 * preference flags mark as updated. initView caches the title, content and check box views and
 * wires the two bottom buttons to a UserAgreementClick callback. initData then reads the flags,
 * picks one or two link words, styles them and appends them between fixed text parts. initData
 * uses the cached views only through safe calls, so it changes nothing if they are still null. Any
 * exception while building the text dismisses the dialog.
 */
package com.obtezo.market.dialog.common

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogUserAgreementBinding
import com.obtezo.market.utils.ClickableLinkMovementMethod
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

/**
 * @desc: 隐私协议
 */
class UserAgreementDialogFragment : BaseVBDialogFragment<DialogUserAgreementBinding>() {

    companion object {
        val TAG: String = UserAgreementDialogFragment::class.java.simpleName
    }

    /**
     * Set in initView and read by initData.
     */
    private var tvTitle: AppCompatTextView? = null
    private var tvContent: AppCompatTextView? = null
    private var checkBox: AppCompatCheckBox? = null

    private fun getStr(resId: Int): String {
        return getString(resId)
    }

    private fun openWeb(title: String, url: String) {
        // Does nothing when the fragment has no activity, so a late link tap after detaching is
        // ignored.
        activity?.let { CommonWebViewActivity.start(it, "web_action_market_privacy", title, url) }
    }

    /**
     * Builds the title and body from the update flags; each branch writes tvTitle and firstWord,
     * so the last matching branch wins.
     */
    override fun initData() {
        try {
            var userAgreementWord = SpannableString(getStr(R.string.user_agreement_1))
            var ampersandWord = SpannableString(getStr(R.string.user_agreement_2))
            var privacyPolicyWord = SpannableString(getStr(R.string.user_agreement_3))
            // Clickable link text; stays null when neither document was updated
            var firstWord: SpannableString? = null
            var secondWord: SpannableString? = null
            val isAgreementUpdate = PreferenceManager.getInstance().getBoolean("is_agreement_update")
            // The agreement counts as updated when either of its two preference keys is true; the
            // privacy check below follows the same two-key pattern.
            val isUserBehaviorCollectIsAgreementUpdate = isAgreementUpdate ||
                    PreferenceManager.getInstance().getBoolean("self_update_is_agreement_update")
            val isPrivacyUpdate =
                PreferenceManager.getInstance().getBoolean("is_privacy_update") ||
                        PreferenceManager.getInstance().getBoolean("self_update_is_privacy_update")

            // The three checks run in order and overwrite one another. With only the privacy flag
            // set, the privacy title and privacy link remain. With both flags set, the third block
            // replaces both: combined title, agreement as firstWord and privacy as secondWord.
            if (isUserBehaviorCollectIsAgreementUpdate) {
                tvTitle?.setText(getString(R.string.zy_user_agreement_update))
                firstWord = SpannableString(getStr(R.string.user_agreement_user_agreement))
            }
            if (isPrivacyUpdate) {
                tvTitle?.setText(getString(R.string.zy_privacy_update))
                firstWord =
                    SpannableString(getStr(R.string.user_agreement_privacy_policy))
            }
            if (isUserBehaviorCollectIsAgreementUpdate && isPrivacyUpdate) {
                tvTitle?.setText(getString(R.string.zy_agreement_privacy_update))
                firstWord = SpannableString(
                    getStr(R.string.user_agreement_user_agreement)
                )
                secondWord = SpannableString(getStr(R.string.user_agreement_privacy_policy))
            }

            // A transparent highlight keeps a tapped link from showing a coloured press
            // background.
            context?.let { tvContent?.highlightColor = ContextCompat.getColor(it, R.color.transparent) }

            // onClick re-reads the captured flags. Whenever the agreement flag is set, alone or
            // with privacy, it opens the agreement page via getPolicyUrl(2). Otherwise firstWord
            // is the privacy link and opens getPolicyUrl(1).
            if (firstWord != null && firstWord.isNotEmpty()) {
                firstWord.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            if (isUserBehaviorCollectIsAgreementUpdate && isPrivacyUpdate) {
                                openWeb(
                                    getString(R.string.zy_user_agreement),
                                    AppUtils.getPolicyUrl(2)
                                )
                            } else if (isUserBehaviorCollectIsAgreementUpdate) {
                                openWeb(
                                    getString(R.string.zy_user_agreement),
                                    AppUtils.getPolicyUrl(2)
                                )
                            } else {
                                openWeb(
                                    getString(R.string.zy_privacy_policy),
                                    AppUtils.getPolicyUrl(1)
                                )
                            }
                        }

                        // Colours the link and removes underline and shadow. The colour is skipped
                        // when no context is attached.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            context?.let {
                                ds.color =
                                    ContextCompat.getColor(it, R.color.zy_common_color_0B5BFB)
                            }
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    }, 0, firstWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // secondWord exists only when both flags are set, and it always links to the privacy
            // policy.
            if (secondWord != null && secondWord.isNotEmpty()) {
                secondWord.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openWeb(
                                getString(R.string.zy_privacy_policy),
                                AppUtils.getPolicyUrl(1)
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            context?.let {
                                ds.color =
                                    ContextCompat.getColor(it, R.color.zy_common_color_0B5BFB)
                            }
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    }, 0, secondWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Appends to whatever text tvContent already holds. With both flags set the body reads
            // user_agreement_1, agreement link, user_agreement_2, privacy link, user_agreement_3.
            // With neither set it is just user_agreement_1 followed by user_agreement_3.
            tvContent?.append(userAgreementWord)
            firstWord?.let { tvContent?.append(it) }
            if (secondWord != null && secondWord.isNotEmpty()) {
                // The joining text appears only between two links, so a single link is followed
                // directly by the closing text.
                tvContent?.append(ampersandWord)
                tvContent?.append(secondWord)
            }
            tvContent?.append(privacyPolicyWord)

            // Without a movement method the ClickableSpans would draw but never receive taps.
            tvContent?.movementMethod = ClickableLinkMovementMethod.getInstance()
        } catch (e: Exception) {
            dismiss()
        }
    }

    /**
     * Caches the views for initData and turns both buttons into callback calls; with no callback
     * set, taps do nothing.
     */
    override fun initView() {
        tvTitle = binding.tvTitle
        tvContent = binding.tvContent
        checkBox = binding.cb

        val tvLeft: TextView = binding.layoutDialogBottom.tvLeft
        val tvRight: TextView = binding.layoutDialogBottom.tvRight
        tvLeft.debounceClick {
            userAgreementClick?.exit(view)
        }
        tvLeft.setText(R.string.zy_cancel)
        tvRight.debounceClick {
            // Passes the check box so the callback can decide from its checked state whether
            // consent was given.
            userAgreementClick?.agree(view, checkBox)
        }
        tvRight.setText(R.string.zy_welcome_consent)
        checkBox?.isClickable = true
    }

    /**
     * Set by the chained setter below or by Builder. It is a plain field, so a recreated fragment
     * starts without it.
     */
    private var userAgreementClick: UserAgreementClick? = null
    fun setUserAgreementClick(userAgreementClick: UserAgreementClick?): UserAgreementDialogFragment {
        this.userAgreementClick = userAgreementClick
        return this
    }

    interface UserAgreementClick {
        fun exit(view: View?)
        fun agree(view: View?, cb: AppCompatCheckBox?)
    }

    /**
     * Creates the dialog and hands it the callback; build may be called repeatedly, each call
     * giving a new fragment with the same callback.
     */
    class Builder {

        private var mUserAgreementClick: UserAgreementClick? = null

        fun build(): UserAgreementDialogFragment {
            val appUpdateDialog = UserAgreementDialogFragment()
            appUpdateDialog.setUserAgreementClick(mUserAgreementClick)
            return appUpdateDialog
        }

        fun setUserAgreementClick(userAgreementClick: UserAgreementClick?): Builder {
            mUserAgreementClick = userAgreementClick
            return this
        }

    }

    /**
     * Together with the override below, reports the dialog as neither cancelable nor closed by
     * outside touches, leaving the two buttons as its exits.
     */
    override fun cancelable(): Boolean =
        false

    override fun canceledOnTouchOutside(): Boolean = false

}
