/*
 * Binds one home-list item that shows five entry buttons: reserve, new game, mini game, fast play
 * and discount game. On each bind, setViewData asks MarketFrameInfoManager for four stored
 * page-frame JSON strings, and the callbacks keep them in holder fields. The same bind sets a
 * click listener on every button. A tap builds a report scene with getScene, sends a "click"
 * report and opens the target page. The reserve button opens a fixed page id. The other four
 * buttons forward their stored frame JSON and do nothing while it is still empty.
 */
package com.obtezo.common.holder

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.market.net.data.PageInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.activity.home.PageAssemblyActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import com.obtezo.market.utils.terminal.DeviceInfoCache

import bean.HomeListBean

/**
 * 特殊位的布局
 */
class SpecialViewHolder(
    activity: FragmentActivity?, itemView: View, scene: String?,
    fromPage: String?, adapter: CommAssAdapter?
) : BaseViewHolder<HomeListBean>(activity, itemView, scene, fromPage, adapter) {

    /**
     * The five views are looked up once, when the holder is built, and are reused for every item
     * it later binds.
     */
    private val tvReserve: AppCompatTextView = itemView.findViewById(R.id.kv_tv_reserve)
    private val tvNewGame: AppCompatTextView = itemView.findViewById(R.id.kv_tv_new_game)
    private val tvMiniGame: AppCompatTextView = itemView.findViewById(R.id.kv_tv_mini_game)
    private val tvFastPlay: AppCompatTextView = itemView.findViewById(R.id.kv_tv_fast_play)
    private val tvDiscountGame: AppCompatTextView = itemView.findViewById(R.id.kv_tv_discount_game)

    /**
     * These fields start null and change only when a getPageFrameInfoStr callback runs, so a value
     * loaded for an earlier bind remains until a new one arrives.
     */
    private var newGamePageFrameStr: String? = null
    private var miniGamePageFrameStr: String? = null
    private var fastPlayPageFrameStr: String? = null
    private var discountGamePageFrameStr: String? = null

    /**
     * Returns null for a null or empty string and does not parse it.
     */
    private fun getPageId(json: String?): String? {
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            // Gson throws on JSON it cannot parse, so a malformed frame string makes this call
            // throw instead of returning null.
            Gson().fromJson(json, PageInfoBto::class.java)?.pageId
        }
    }

    /**
     * Does nothing for a null key, and a key that matches none of the four cases is loaded but its
     * result is dropped.
     */
    fun getPageFrameInfoStr(callId: String?) {
        if (callId != null) {
            // The result comes back through the callback rather than as a return value, so readers
            // must check the field at click time, not right after this call.
            MarketFrameInfoManager.loadLocalPageFrameInfo(
                callId
            ) { pageFrameInfoStr ->
                // Store the loaded frame info under the entry matching the requested key
                when (callId) {
                    "page_new_game_frame_json" -> newGamePageFrameStr = pageFrameInfoStr
                    "page_mini_game_frame_json" -> miniGamePageFrameStr = pageFrameInfoStr
                    "page_fast_play_frame_json" -> fastPlayPageFrameStr = pageFrameInfoStr
                    "page_discount_game_frame_json" -> discountGamePageFrameStr = pageFrameInfoStr
                }
            }
        }
    }

    /**
     * Builds the scene in two layers: the holder's scene is first extended with "KV", the block id
     * and the position, then that result is extended with the button name, page id and type.
     */
    fun getScene(blockId: String?, position: Int, pageId: String?, name: String?, type: Int): String? {
        val moduleScene = UnifyReportUtil
            .getModuleScene(scene, "KV", blockId, position, null)
        // In this file, type is 0 to 4, one number per button: reserve, new game, mini game, fast
        // play, discount game.
        return UnifyReportUtil
            .getModuleScene(moduleScene, name, pageId, type, null)
    }

    /**
     * The listeners capture this bind's position and blockId, so a tap always reports the item as
     * it was bound.
     */
    override fun setViewData(position: Int) {
        if (mBean == null) {
            return
        }
        // The loads are requested before the listeners are set, but a tap still works only once
        // the matching callback has filled its field.
        getPageFrameInfoStr("page_new_game_frame_json")
        getPageFrameInfoStr("page_mini_game_frame_json")
        // The check is made on a fixed string literal, not on a variable, so the same branch is
        // taken on every bind.
        if (TextUtils.isEmpty("YOUR_WX_APP_ID")) {
            tvFastPlay.gone()
        } else {
            tvFastPlay.visible()
            getPageFrameInfoStr("page_fast_play_frame_json")
        }
        getPageFrameInfoStr("page_discount_game_frame_json")
        // Only the reserve tap requires a non-empty blockId; the other taps pass it along even
        // when it is null or empty.
        val blockId = mBean?.blockId
        //预约
        if (!TextUtils.isEmpty(DeviceInfoCache.getAndroidId())) {
            // Whether the reserve button shows depends on whether the cached Android ID is
            // non-empty, not on the item data.
            tvReserve.visible()
        } else {
            tvReserve.gone()
        }
        tvReserve.debounceClick {
            val activity = mActivity
            // Taken as a local value so the null check also covers its use inside the lambda.
            if (!TextUtils.isEmpty(blockId) && activity != null) {
                // Reserve has no frame JSON, so its page id is given directly as a literal and is
                // used both in the scene and as the page to open.
                val scene = getScene(blockId, position, "102GWG187", activity.getString(R.string.reserve), 0)
                // The report is sent before the page opens, so each click that passes the check is
                // reported once.
                UnifyReportManager.get().reportTheoretical(
                    "click",
                    scene,
                    "",
                    -1
                )
                HorizontalMoreDataActivity.start(
                    mActivity,
                    activity.getString(R.string.reserve),
                    "102GWG187",
                    fromPage,
                    scene,
                    null,
                    true,
                    false,
                    null
                )
            }
        }
        //新游
        tvNewGame.debounceClick {
            // An empty frame string means the load has not filled this field yet, so the tap does
            // nothing.
            if (!TextUtils.isEmpty(newGamePageFrameStr) && mActivity != null) {
                // The page id for the report is parsed from the same JSON that is passed to the
                // page.
                val scene = getScene(
                    blockId, position, getPageId(newGamePageFrameStr),
                    mActivity.getString(R.string.new_game), 1,
                )
                UnifyReportManager.get().reportTheoretical(
                    "click",
                    scene,
                    "",
                    -1
                )
                // The whole frame JSON is handed to the page as is; only its pageId is read here.
                PageAssemblyActivity.start(
                    mActivity,
                    mActivity.getString(R.string.new_game),
                    newGamePageFrameStr,
                    fromPage,
                    scene
                )
            }
        }
        //游戏盒子
        tvMiniGame.debounceClick {
            // Follows the same path as the new-game button, with the mini-game frame and type 2.
            if (!TextUtils.isEmpty(miniGamePageFrameStr) && mActivity != null) {
                val scene = getScene(
                    blockId, position, getPageId(miniGamePageFrameStr),
                    mActivity.getString(R.string.mini_game), 2,
                )
                UnifyReportManager.get().reportTheoretical(
                    "click",
                    scene,
                    "",
                    -1
                )
                PageAssemblyActivity.start(
                    mActivity,
                    mActivity.getString(R.string.mini_game),
                    miniGamePageFrameStr,
                    fromPage,
                    scene
                )
            }
        }
        //闪电速玩
        tvFastPlay.debounceClick {
            // Reached only when the fast-play button is visible; it uses the fast-play frame and
            // type 3.
            if (!TextUtils.isEmpty(fastPlayPageFrameStr) && mActivity != null) {
                val scene = getScene(
                    blockId, position, getPageId(fastPlayPageFrameStr),
                    mActivity.getString(R.string.fast_play), 3,
                )
                UnifyReportManager.get().reportTheoretical(
                    "click",
                    scene,
                    "",
                    -1
                )
                PageAssemblyActivity.start(
                    mActivity,
                    mActivity.getString(R.string.fast_play),
                    fastPlayPageFrameStr,
                    fromPage,
                    scene
                )
            }
        }
        //折扣好游
        tvDiscountGame.debounceClick {
            // Follows the same steps with the discount frame and type 4, the last of the five
            // buttons.
            if (!TextUtils.isEmpty(discountGamePageFrameStr) && mActivity != null) {
                val scene = getScene(
                    blockId, position, getPageId(discountGamePageFrameStr),
                    mActivity.getString(R.string.discount_game), 4,
                )
                UnifyReportManager.get().reportTheoretical(
                    "click",
                    scene,
                    "",
                    -1
                )
                PageAssemblyActivity.start(
                    mActivity,
                    mActivity.getString(R.string.discount_game),
                    discountGamePageFrameStr,
                    fromPage,
                    scene
                )
            }
        }
    }
}
