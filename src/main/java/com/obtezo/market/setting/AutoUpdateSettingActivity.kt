/*
 * Lets the user choose among three automatic update settings: always on, Wi-Fi only and off. The
 * current value is read from AutoUpdateConfigProvider when the view is built and kept in mConfig.
 * Each tap goes through updateLatestConfig, which redraws the indicators and writes the new value
 * back. The lifecycle callbacks only add page tracing around the base class behaviour.
 */
package com.obtezo.market.setting

import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.databinding.ZySettingAutoUpdateActivityLayoutBinding
import com.obtezo.market.setting.config.AutoUpdateConfig

import app.autoupdate.AutoUpdateConfigProvider

class AutoUpdateSettingActivity : BaseTitleVBActivity<ZySettingAutoUpdateActivityLayoutBinding>() {

    override fun getActivityTitle(): String {
        return getString(R.string.zy_setting_auto_update_title)
    }

    override fun isGrayBackground(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing calls bracket super.onCreate so that the recorded span covers the base
        // activity setup.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this@AutoUpdateSettingActivity, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this@AutoUpdateSettingActivity, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this@AutoUpdateSettingActivity, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this@AutoUpdateSettingActivity, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this@AutoUpdateSettingActivity, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this@AutoUpdateSettingActivity, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this@AutoUpdateSettingActivity, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this@AutoUpdateSettingActivity, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Holds the option shown as selected. Wi-Fi only is just the start value until initView
     * replaces it with the stored one.
     */
    private var mConfig = AutoUpdateConfig.AUTO_UPDATE_WIFI

    override fun initView() {
        super.initView()
        // The stored value must be loaded before refreshConfig, so that the indicators show it
        // rather than the start value.
        mConfig = AutoUpdateConfigProvider.getAutoUpdateConfig()
        refreshConfig()
        binding.apply {
            zyAutoUpdateOnContainer.debounceClick {
                updateLatestConfig(AutoUpdateConfig.AUTO_UPDATE_ON)
            }
            zyAutoUpdateWifiContainer.debounceClick {
                updateLatestConfig(AutoUpdateConfig.AUTO_UPDATE_WIFI)
            }
            zyAutoUpdateOffContainer.debounceClick {
                updateLatestConfig(AutoUpdateConfig.AUTO_UPDATE_OFF)
            }
        }
    }

    /**
     * Tapping the option that is already selected does nothing. Otherwise the field is updated
     * first so that refreshConfig draws the new choice, and then the value is persisted. For
     * example, going from WIFI to OFF enables only the off indicator and stores OFF.
     */
    private fun updateLatestConfig(config: AutoUpdateConfig) {
        if (mConfig != config) {
            mConfig = config
            refreshConfig()
            AutoUpdateConfigProvider.setAutoUpdateConfig(this, config)
        }
    }

    /**
     * Enables exactly one of the three indicator views to show the selection. A value not listed
     * here leaves all three as they are.
     */
    private fun refreshConfig() {
        when (mConfig) {
            AutoUpdateConfig.AUTO_UPDATE_ON -> {
                binding.apply {
                    zyAutoUpdateOn.isEnabled = true
                    zyAutoUpdateWifi.isEnabled = false
                    zyAutoUpdateOff.isEnabled = false
                }
            }
            AutoUpdateConfig.AUTO_UPDATE_WIFI -> {
                binding.apply {
                    zyAutoUpdateOn.isEnabled = false
                    zyAutoUpdateWifi.isEnabled = true
                    zyAutoUpdateOff.isEnabled = false
                }
            }
            AutoUpdateConfig.AUTO_UPDATE_OFF -> {
                binding.apply {
                    zyAutoUpdateOn.isEnabled = false
                    zyAutoUpdateWifi.isEnabled = false
                    zyAutoUpdateOff.isEnabled = true
                }
            }
            else -> {}
        }
    }

}
