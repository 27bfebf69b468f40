/*
 * Shows a contact page, titled from the contact_us string on a gray background, using
 * BaseTitleVBActivity and its view binding. It adds no view logic of its own. Each lifecycle
 * override wraps the superclass call in LaunchManager and PageManger trace calls so page timing is
 * recorded.
 */
package com.obtezo.market.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.databinding.ActivityContactUsBinding

class ContactUsActivity : BaseTitleVBActivity<ActivityContactUsBinding>(), View.OnClickListener {

    companion object {

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so the page can be started from any Context, including one
         * that is not an Activity.
         */
        fun start(context: Context) {
            val intent = Intent(context, ContactUsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    override fun getActivityTitle(): String {
        return getString(R.string.contact_us)
    }

    override fun isGrayBackground(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
    }

    override fun onClick(v: View?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // LaunchManager is marked first. Then PageManger begin and end bracket super.onCreate, so
        // the traced span covers only the superclass work. onPause, onStart and onResume use the
        // same bracketing.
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
