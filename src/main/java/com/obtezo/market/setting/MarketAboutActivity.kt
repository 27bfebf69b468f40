package com.obtezo.market.setting

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.market.ad.AdManager
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.databinding.ActivityAboutBinding
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity
import displaymode.DisplayModeManager

class MarketAboutActivity : BaseTitleVBActivity<ActivityAboutBinding>() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, MarketAboutActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    /**
     * Counts logo taps. Only the tap that brings the count to exactly 16 rewrites the version
     * text; later taps change nothing.
     */
    private var mIconClickCount = 0
    /**
     * These defaults stay in place if the package lookup fails, and either default makes both
     * version strings empty.
     */
    private var mVerName = ""
    private var mVerCode = -1

    override fun initIntent(): Boolean {
        try {
            // Reads this app's own package info. Any failure is logged and swallowed, so the page
            // still opens, only without a version.
            val appInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
            mVerName = appInfo.versionName
            mVerCode = appInfo.versionCode
        } catch (t: Throwable) {
            Log.e("VersionInfo", "Exception", t)
        }
        return super.initIntent()
    }

    override fun initView() {
        super.initView()

        binding.zyAboutAppLogo.setImageResource(
            if (AppUtils.isCoolpadApp()) R.drawable.coolpad_ic_launcher else R.drawable.zy_common_icon
        )
        // Tapping the logo 16 times shows the channel and CP ids next to the version
        binding.zyAboutAppLogo.setOnClickListener {
            ++mIconClickCount
            if (mIconClickCount == 16) {
                // Example: name 2.1 and code 30 give V2.1_30, followed by the channel id and the
                // CP id, each joined by an underscore.
                val versionName = if (TextUtils.isEmpty(mVerName) || mVerCode <= 0) "" else
                    "V${mVerName}_${mVerCode}_${Constants.CHANNEL_ID}_${Constants.CP_ID}"
                binding.zyAboutVersionName.text = versionName
            }
        }

        binding.tvAppName.text = AppUtils.getAppName(this)

        // In teenager or care mode the recommendation row is hidden and no listener is attached.
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            binding.rlRecommendSwitch.gone()
        } else {
            // The checked state is set before the listener is attached, so loading the stored
            // value does not call setRecommendEnabled again.
            binding.zyAboutMarketRecommendSwitch.isChecked = DisplayModeManager.recommendEnabled
            binding.zyAboutMarketRecommendSwitch.setOnCheckedChangeListener { _, isChecked ->
                DisplayModeManager.setRecommendEnabled(isChecked)
            }
        }
        // The ad row needs both modes off and Constants.IS_ADADROIINIT true. The switch shows the
        // inverse of isPersonalAdClosed, so checked means personalised ads are on.
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion() && Constants.IS_ADADROIINIT) {
            binding.zyAboutAdRecommendSwitch.isChecked = !DisplayModeManager.isPersonalAdClosed
            binding.zyAboutAdRecommendSwitch.setOnCheckedChangeListener { _, isChecked ->
                DisplayModeManager.setAdRecommendEnabled(this@MarketAboutActivity, isChecked)
                // After the choice is saved, the new state is also passed to
                // AdManager.procedureAdShield.
                AdManager.procedureAdShield(isChecked)
            }
        } else {
            binding.rlAdRecommendSwitch.gone()
        }

        // Short version text without the channel ids; for example, name 2.1 and code 30 give
        // V2.1_30. The logo tap handler can later replace it with the longer form.
        val versionName = if (TextUtils.isEmpty(mVerName) || mVerCode <= 0) "" else "V${mVerName}_${mVerCode}"
        binding.zyAboutVersionName.text = versionName

        binding.tvFilingNumber.text = if (AppUtils.isCoolpadApp())
            getString(R.string.coolpad_filing_number) else getString(R.string.filing_number)
        binding.clFilingNumber.setOnClickListener {
            val title = getString(R.string.icp_query_manage_url_title)
            // Opens the filing lookup page in CommonWebViewActivity, titled with the lookup title
            // string.
            CommonWebViewActivity.start(
                this@MarketAboutActivity,
                "web_action_market_privacy",
                title,
                "https://beian.miit.gov.cn/#/home",
                true
            )
        }
        binding.tvCopyright.text = if (AppUtils.isCoolpadApp())
            getString(R.string.coolpad_copyright) else getString(R.string.copyright)
    }

    override fun getActivityTitle(): String {
        return getString(R.string.about)
    }

    override fun isGrayBackground(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
