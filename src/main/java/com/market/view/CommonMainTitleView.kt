package com.market.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.market.net.data.HotSearchInfoBto
import com.obtezo.market.activity.search.SearchActivity

/**
 * The search box at the top of the main tabs: it shows the server's hot search words one after
 * another (every few seconds, while the page lets it: setNeedHotWordChange) and opens the search
 * screen when tapped.
 */
class CommonMainTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val CHANGE_INTERVAL_MS = 4000L

        /** Whether the hot word may change now (the home page scrolled back to its top). */
        private var needHotWordChange = true

        @JvmStatic
        fun setNeedHotWordChange(need: Boolean) {
            needHotWordChange = need
        }
    }

    private val hintView = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    private var keywords: List<String> = emptyList()
    private var index = 0
    private val changer = object : Runnable {
        override fun run() {
            if (needHotWordChange && keywords.size > 1) {
                index = (index + 1) % keywords.size
                hintView.text = keywords[index]
            }
            handler.postDelayed(this, CHANGE_INTERVAL_MS)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        hintView.setSingleLine(true)
        hintView.ellipsize = TextUtils.TruncateAt.END
        hintView.setTextColor(Color.GRAY)
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(hintView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        setOnClickListener { SearchActivity.start(it.context) }
    }

    /** The words to show, in the server's order; an empty list keeps the current ones. */
    fun setHotSearchList(list: List<HotSearchInfoBto>?) {
        val words = list.orEmpty().mapNotNull { it.keyword?.takeIf { k -> k.isNotBlank() } }
        if (words.isEmpty()) return
        keywords = words
        index = 0
        hintView.text = words[0]
        handler.removeCallbacks(changer)
        handler.postDelayed(changer, CHANGE_INTERVAL_MS)
    }

    /** Stops the word changes (the screen goes). */
    fun release() {
        handler.removeCallbacks(changer)
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }
}
