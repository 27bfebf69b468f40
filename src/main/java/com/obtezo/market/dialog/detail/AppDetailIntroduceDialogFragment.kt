/*
 * Fills the dialog from an AppDetailInfoBto given through the Builder. Each text row is hidden
 * when its field is null, empty or blank; the filing number falls back to a fixed text; the
 * privacy row opens a web page or shows a toast. Without info, initView returns before touching
 * any view, so the layout shows as inflated.
 */
package com.obtezo.market.dialog.detail

import android.text.TextUtils
import com.market.net.data.AppDetailInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.ItemAppDetailIntroduceBinding
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

/**
 * The introduction of an app shown over another page (the H5 activity page): description,
 * version, update time, developer, filing number and the privacy-policy link.
 */
class AppDetailIntroduceDialogFragment : BaseVBDialogFragment<ItemAppDetailIntroduceBinding>() {

    /**
     * Plain field set by build; it is not stored in the arguments.
     */
    private var appDetailInfo: AppDetailInfoBto? = null

    public override fun initView() {
        val info = appDetailInfo ?: return
        binding.apply {
            // desc is used when it has non-blank text; otherwise brief is used, and a null brief
            // hides the whole block. For example, desc "  " with brief "Fast" shows "Fast", while
            // desc null with brief null hides the block.
            val intro = if (info.desc.isNullEmptyOrBlank()) info.brief ?: "" else info.desc ?: ""
            if (intro.isEmpty()) llAppIntroduce.gone() else {
                llAppIntroduce.visible()
                tvAppIntroduce.text = intro
            }
            if (info.verName.isNullEmptyOrBlank()) tvAppVersion.gone() else {
                tvAppVersion.visible()
                tvAppVersion.text = getString(R.string.app_detail_version, info.verName)
            }
            if (info.uptime.isNullEmptyOrBlank()) tvAppUpdateTime.gone() else {
                tvAppUpdateTime.visible()
                tvAppUpdateTime.text = getString(R.string.app_detail_update_time, info.uptime)
            }
            if (info.company.isNullEmptyOrBlank()) tvAppDeveloper.gone() else {
                tvAppDeveloper.visible()
                tvAppDeveloper.text = getString(R.string.app_detail_desc_app_developer, info.company)
            }
            // Unlike the rows above, the filing number is never hidden: a missing or blank icp
            // shows the no-filing text.
            tvFilingNumber.text = if (info.icp.isNullEmptyOrBlank()) getString(R.string.no_filing_number) else info.icp
            tvAppPrivacyPolicy.setOnClickListener {
                // Clicks that arrive after the fragment has left its activity do nothing.
                val currentActivity = activity ?: return@setOnClickListener
                // isEmpty treats null and an empty string alike, so both show the toast instead of
                // a web page.
                if (TextUtils.isEmpty(info.privacyAgreement)) {
                    ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
                } else {
                    CommonWebViewActivity.start(
                        currentActivity, "web_action_other_privacy",
                        getString(R.string.zy_privacy_policy), info.privacyAgreement ?: ""
                    )
                }
            }
            // The permission and report rows of the shared item layout are always hidden in this
            // dialog.
            tvAppPermission.gone()
            tvAppReport.gone()
        }
    }

    public override fun initData() {
    }

    class Builder {
        private var appDetailInfo: AppDetailInfoBto? = null
        private var from: String? = null

        fun setAppDetailInfoBto(appDetailInfo: AppDetailInfoBto?): Builder {
            this.appDetailInfo = appDetailInfo
            return this
        }

        /** Where the dialog is shown from; the dialog looks the same from every page. */
        fun setFrom(from: String?): Builder {
            this.from = from
            return this
        }

        fun build(): AppDetailIntroduceDialogFragment {
            val dialog = AppDetailIntroduceDialogFragment()
            dialog.appDetailInfo = appDetailInfo
            return dialog
        }
    }

    companion object {
        val TAG: String = AppDetailIntroduceDialogFragment::class.java.simpleName
    }
}
