/*
 * Shows a two-button dialog for the package named by the pkg_name extra: cancel only closes it,
 * and the other button opens the system uninstall screen for that package and closes the dialog.
 */
package com.obtezo.market.activity.install

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.obtezo.appstore.R
import com.obtezo.market.databinding.DialogInstallSignCheckBinding

/**
 * The update's signature differs from the installed app's, so it cannot be installed over it:
 * the dialog offers to uninstall the installed app first (the downloaded APK stays for the
 * install after that).
 */
class AppUpdateSignCheckActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogInstallSignCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val pkgName = intent.getStringExtra("pkg_name")
        // Without an app_name extra, the package name stands in the text.
        val appName = intent.getStringExtra("app_name") ?: pkgName
        binding.tvTitle.text = getString(R.string.sign_check_title)
        binding.tvContent.text = getString(R.string.sign_check_content, appName)
        binding.layoutDialogBottom.tvLeft.setText(R.string.zy_cancel)
        binding.layoutDialogBottom.tvLeft.setOnClickListener { finish() }
        binding.layoutDialogBottom.tvRight.setText(R.string.sign_check_uninstall)
        binding.layoutDialogBottom.tvRight.setOnClickListener {
            // ACTION_DELETE with a package: URI asks the system to uninstall; the activity
            // finishes at once and does not wait for the outcome.
            startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$pkgName")))
            finish()
        }
    }
}
