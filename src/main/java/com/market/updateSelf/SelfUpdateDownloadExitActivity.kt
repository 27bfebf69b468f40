package com.market.updateSelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.obtezo.appstore.R
import com.obtezo.market.databinding.DialogSelfUpdateDownloadExitBinding
import com.obtezo.market.utils.ActivityStack

/**
 * Shown when the forced update's downloading screen is closed: continuing reopens the
 * downloading screen, exiting closes every activity of the app.
 */
class SelfUpdateDownloadExitActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogSelfUpdateDownloadExitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.attributes = window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        binding.tvMsg.setText(R.string.zy_self_update_exit_tip)
        binding.layoutDialogBottom.tvLeft.setText(R.string.zy_self_update_continue)
        binding.layoutDialogBottom.tvLeft.setOnClickListener {
            startActivity(Intent(this, SelfUpdateDownloadingActivity::class.java))
            finish()
        }
        binding.layoutDialogBottom.tvRight.setText(R.string.zy_exit_app)
        binding.layoutDialogBottom.tvRight.setOnClickListener {
            finish()
            ActivityStack.getInstance().finishAll()
        }
    }

    override fun onBackPressed() {
        // Back is ignored: the update is left only through the two buttons
    }
}
