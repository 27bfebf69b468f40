/*
 * Lets the user pick one of three FlowInstallConfig values (on, off or hint) from three rows.
 * initView loads the stored value from DisplayModeManager into mConfig and renders it. Each row's
 * click goes through updateLatestConfig, which updates mConfig, redraws and saves. Each lifecycle
 * override wraps its superclass call in LaunchManager and PageManger trace calls.
 */
package com.obtezo.market.setting

import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.databinding.ZySettingMobileInstallActivityLayoutBinding
import com.obtezo.market.setting.config.FlowInstallConfig
import displaymode.DisplayModeManager

class MobileInstallSettingActivity : BaseTitleVBActivity<ZySettingMobileInstallActivityLayoutBinding>() {

    /**
     * Holds the selected value. It starts as FLOW_INSTALL_HINT only until initView replaces it
     * with the stored one.
     */
    private var mConfig = FlowInstallConfig.FLOW_INSTALL_HINT

    /**
     * 刷新用户配置
     */
    private fun refreshConfig() {
        // Exactly one of the three indicator views ends up enabled, the one matching mConfig. Any
        // other value leaves all three as they were.
        when(mConfig) {
            FlowInstallConfig.FLOW_INSTALL_ON -> {
                binding.zyMobileInstallOn.isEnabled = true
                binding.zyMobileInstallOff.isEnabled = false
                binding.zyMobileInstallHint.isEnabled = false
            }
            FlowInstallConfig.FLOW_INSTALL_OFF -> {
                binding.zyMobileInstallOn.isEnabled = false
                binding.zyMobileInstallOff.isEnabled = true
                binding.zyMobileInstallHint.isEnabled = false
            }
            FlowInstallConfig.FLOW_INSTALL_HINT -> {
                binding.zyMobileInstallOn.isEnabled = false
                binding.zyMobileInstallOff.isEnabled = false
                binding.zyMobileInstallHint.isEnabled = true
            }
            else -> {}
        }
    }

    private fun updateLatestConfig(config: FlowInstallConfig) {
        // Tapping the row that is already selected returns here, so nothing is redrawn or saved
        // again.
        if(mConfig == config) {
            return
        }
        // mConfig is assigned before refreshConfig because refreshConfig reads it. Example: from
        // FLOW_INSTALL_OFF, tapping the on row enables zyMobileInstallOn, disables the other two
        // and stores FLOW_INSTALL_ON.
        mConfig = config
        refreshConfig()
        DisplayModeManager.setFlowInstallConfig(this, config)
    }

    override fun getActivityTitle(): String {
        return getString(R.string.zy_setting_mobile_install_title)
    }

    override fun initView() {
        super.initView()
        // The stored value is loaded before the click handlers are attached, so the first tap is
        // compared against the saved setting rather than the default.
        mConfig = DisplayModeManager.flowInstallConfig
        refreshConfig()

        binding.zyMobileInstallOnContainer.debounceClick { updateLatestConfig(FlowInstallConfig.FLOW_INSTALL_ON) }
        binding.zyMobileInstallOffContainer.debounceClick { updateLatestConfig(FlowInstallConfig.FLOW_INSTALL_OFF) }
        binding.zyMobileInstallHintContainer.debounceClick { updateLatestConfig(FlowInstallConfig.FLOW_INSTALL_HINT) }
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
