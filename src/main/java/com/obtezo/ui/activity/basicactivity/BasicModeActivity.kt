/*
 * onCreate fills the toolbar and, when a URL is stored under SP_BASIC_MODE_MARKET_FRAME_URL, hosts
 * a MainWebFragment for it in zy_basic_mode_layout. switchToFullMode stores the full-mode choice
 * and a flag in preferences, then restarts the app.
 */
package com.obtezo.ui.activity.basicactivity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obtezo.appstore.R
import com.obtezo.common.constant.Keys
import com.obtezo.common.util.AppUtils
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.databinding.ActivityBasicModeMainBinding
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.ui.fragment.MainWebFragment
import displaymode.DisplayModeManager

/**
 * The market in basic mode (no consent to personal data): search, and the basic-mode market page when
 * the config names one, with no recommendations, ads or push. The toolbar's switch goes to full mode,
 * which restarts the app so that the splash asks for consent again.
 */
class BasicModeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBasicModeMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBasicModeMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title string is formatted with the app's name.
        binding.zyToolbarTitle.text = getString(R.string.zy_basic_mode_title, AppUtils.getAppName(this))
        binding.zyToolbarSearch.setOnClickListener { SearchActivity.start(this) }
        binding.zyToolbarSwitchFullMode.setOnClickListener { switchToFullMode() }
        val frameUrl = PreferenceManager.getInstance().getString(Keys.SP_BASIC_MODE_MARKET_FRAME_URL, null)
        // A null or empty URL hides the container, leaving search as the only content.
        if (frameUrl.isNullOrEmpty()) {
            binding.zyBasicModeLayout.visibility = View.GONE
        } else if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.zy_basic_mode_layout, MainWebFragment.newInstance(null, frameUrl))
                .commitAllowingStateLoss()
        }
    }

    private fun switchToFullMode() {
        DisplayModeManager.setSelectMode(this, SelectModeConfig.FULL_MODE)
        // SP_BASIC_TO_FULL_MODE is set to 1 before the restart, so it is already stored when the
        // app starts again.
        PreferenceManager.getInstance().putInt(Keys.SP_BASIC_TO_FULL_MODE, 1, true)
        // Both writes come first, so the new start already reads the full-mode choice.
        AppUtils.restartApp(this)
    }
}
