/*
 * Sends a page either to the device browser or into this activity's WebView. start() makes that
 * choice, and onCreate reads back the title, action and URL extras that start() wrote. load() then
 * picks between the page and the no-network view, and it runs both on creation and from the retry
 * button. Each run checks the network again, so a retry after reconnecting shows the page. Back
 * presses step through the WebView's own history before the screen closes, and the WebView is
 * destroyed together with the activity.
 */
package com.obtezo.ui.activity.homeactivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils

/**
 * Shows one web page under a title bar: the market's user agreement and privacy policy
 * ("web_action_market_privacy"), an app's privacy or permission page ("web_action_other_privacy") and the
 * help page ("web_action_help"). Only the help page runs scripts; policy pages are read-only text.
 * Without a network the page offers a retry.
 */
class CommonWebViewActivity : AppCompatActivity() {

    /**
     * Null after onDestroy; every later use goes through a safe call.
     */
    private var webView: WebView? = null
    /**
     * Shown in place of the WebView while there is no network; its button calls load() again.
     */
    private var refreshView: View? = null
    /**
     * May be null or empty, in which case load() only switches the views and loads nothing.
     */
    private var url: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zy_common_webview_activity)
        val title = intent.getStringExtra(EXTRA_TITLE)
        val action = intent.getStringExtra(EXTRA_ACTION)
        url = intent.getStringExtra(EXTRA_URL)
        setTitle(title)
        findViewById<View>(R.id.zy_web_toolbar)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.zy_web_title)!!.text = title
        findViewById<View>(R.id.zy_web_back)!!.setOnClickListener { onBackPressed() }
        refreshView = findViewById(R.id.zy_comm_ass_refresh)
        findViewById<View>(R.id.tv_no_net_refresh)!!.setOnClickListener { load() }
        webView = findViewById<WebView>(R.id.zy_app_common_webview)!!.apply {
            // JavaScript is on only when the action extra equals ACTION_HELP; any other or missing
            // action leaves it off.
            settings.javaScriptEnabled = action == ACTION_HELP
            // Setting a plain WebViewClient keeps link clicks inside this WebView instead of
            // handing them to another app.
            webViewClient = WebViewClient()
        }
        load()
    }

    private fun load() {
        val available = AppUtils.isNetworkAvailable()
        // Exactly one of the two views is visible: offline shows the retry view and hides the
        // page, online does the reverse.
        refreshView?.visibility = if (available) View.GONE else View.VISIBLE
        webView?.visibility = if (available) View.VISIBLE else View.GONE
        if (available && !url.isNullOrEmpty()) {
            webView?.loadUrl(url!!)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Pages the user followed inside the WebView are unwound one by one before the activity
        // itself finishes.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy() and then nulled, so any late call through webView
        // does nothing.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_ACTION = "web_action"
        private const val EXTRA_TITLE = "web_title"
        private const val EXTRA_URL = "web_url"
        private const val ACTION_HELP = "web_action_help"

        /** [inBrowser] opens an outside site in the phone's browser, else (no browser) here. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, action: String?, title: String?, url: String?, inBrowser: Boolean = false) {
            // Falls through to this activity when inBrowser is false, url is null, or no installed
            // app resolves the VIEW intent.
            if (inBrowser && url != null) {
                val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                // A context that is not an activity, such as the application, can only start an
                // activity in a new task.
                if (context !is android.app.Activity) view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (view.resolveActivity(context.packageManager) != null) {
                    context.startActivity(view)
                    return
                }
            }
            // The extra keys here must match the ones onCreate reads.
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra(EXTRA_ACTION, action)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_URL, url)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
