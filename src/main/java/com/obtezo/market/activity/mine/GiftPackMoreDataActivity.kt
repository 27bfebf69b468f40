/*
 * Shows the list of more gift packs in a GiftPackMoreDataView with a fixed block id, under a title
 * from a string resource. initView registers a receiver that closes this screen when one specific
 * broadcast action arrives, and onDestroy unregisters it and frees the view's resources. As on the
 * other screens, entryView and exitView follow onResume and onPause.
 */
package com.obtezo.market.activity.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.databinding.ActivityGiftPackMoreDataBinding
import com.obtezo.market.view.mine.GiftPackMoreDataView

class GiftPackMoreDataActivity : BaseTitleVBActivity<ActivityGiftPackMoreDataBinding>() {

    companion object {
        /**
         * No extras are passed, because the screen needs only its fixed block id.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GiftPackMoreDataActivity::class.java))
        }
    }

    private var view: GiftPackMoreDataView? = null
    /**
     * The receiver is nullable so that onDestroy can clear it after unregistering. Putting the
     * constant first in the comparison makes a null action simply not match.
     */
    private var finishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == action) {
                finish()
            }
        }

    }

    override fun getActivityTitle(): String {
        return getString(R.string.button_more_gift_pack)
    }

    override fun initView() {
        super.initView()
        // The filter listens for the same action string that onReceive checks, so only that
        // broadcast finishes the screen.
        registerReceiver(finishReceiver,
            IntentFilter().apply {
                addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
            }
        )
        view = GiftPackMoreDataView(this)
        // The block id is set before entryView, so the view already has it when it starts.
        view!!.setBlockId("102GWG188")
        binding!!.container.addView(view!!.rootView)
        view!!.entryView()
    }

    override fun onDestroy() {
        // Clearing the field after unregisterReceiver stops a second unregister, which Android
        // rejects with IllegalArgumentException for a receiver that is no longer registered.
        finishReceiver?.let {
            unregisterReceiver(it)
            finishReceiver = null
        }
        // The view's resources are freed before super.onDestroy, while the activity is still
        // valid.
        view?.freeViewResource()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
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
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // exitView runs after super.onPause and pairs with entryView in onResume.
        view?.exitView()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        view?.entryView()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }
}
