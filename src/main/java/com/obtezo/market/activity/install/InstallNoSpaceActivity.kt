/*
 * Shows a full-screen, title-less two-button screen from the dialog_install_no_space layout. The
 * left button closes it, and the right button opens AppUninstallActivity and then closes it. Every
 * lifecycle callback also reports to LaunchManager, PageManger or both, and the PageManger
 * begin/end calls surround the matching super call.
 */
package com.obtezo.market.activity.install

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.uninstall.AppUninstallActivity

class InstallNoSpaceActivity : Activity(), OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this,"onCreate",true)
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        // The flag value is passed twice because setFlags(flags, mask) changes only the bits in
        // the mask, so this turns full-screen on without touching other window flags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.dialog_install_no_space)
        setupView()
        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    private fun setupView() {
        val btnCancel: AppCompatTextView = findViewById(R.id.tv_left)
        val btnPositive: AppCompatTextView = findViewById(R.id.tv_right)
        // Both buttons use this activity as their listener, so onClick tells them apart by view
        // id.
        btnCancel.setOnClickListener(this)
        btnCancel.setText(R.string.zy_cancel)
        btnPositive.setOnClickListener(this)
        btnPositive.setText(R.string.zy_install_no_space_dialog_postive)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored; other ids
        // are ignored too.
        when (v?.id) {
            R.id.tv_left -> finish()

            R.id.tv_right -> {
                goToUninstallActivity()
                // finish runs after startActivity, so the uninstall screen is launched first and
                // this screen does not stay underneath it.
                finish()
            }
        }
    }

    private fun goToUninstallActivity() {
        val intent = Intent(this, AppUninstallActivity::class.java)
        // CLEAR_TOP reuses an existing AppUninstallActivity in the target task by removing the
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume",true)
        // Only onResume passes false to LaunchManager; every other callback in this class passes
        // true.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }
}
