/*
 * Builds the JSON body of a page request. getBlockReq asks for all blocks of one tab, and
 * getHorizontalLoadMoreReq asks for further items of a single block. Gson writes the @Expose
 * fields under their serialized names.
 */
package com.market.net

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.InstallAppListReq
import com.market.net.request.BaseReq

/**
 * Page request (API 101154): the page and the blocks to load, with the cursor of the page to
 * continue from. Repository puts the installed apps in [appList] before sending.
 */
class BlockReq : BaseReq() {

    @Expose
    @SerializedName("pageId")
    var pageId: String? = null

    @Expose
    @SerializedName("blocks")
    var blocks: MutableList<TabMenu.BlockInfo>? = null

    @Expose
    @SerializedName("next")
    var next: String? = null

    @Expose
    @SerializedName("appList")
    var appList: List<InstallAppListReq>? = null

    companion object {
        /**
         * The request for one tab of a page: its page id and its blocks, continuing from [next]
         * (null for the first page).
         */
        fun getBlockReq(tabMenu: TabMenu?, next: String?): BlockReq {
            // A null tabMenu leaves pageId and blocks null. toMutableList copies the tab's block
            // list, so editing req.blocks never touches the TabMenu.
            val req = BlockReq()
            req.pageId = tabMenu?.pageId
            req.blocks = tabMenu?.pageAssList?.toMutableList()
            req.next = next
            return req
        }

        /** The request for more items of one block: [size] items of [blockId] from [next]. */
        fun getHorizontalLoadMoreReq(blockId: String?, next: String?, size: Int): BlockReq {
            val info = TabMenu.BlockInfo()
            info.blockId = blockId
            info.size = size
            info.next = next
            // pageId stays null here, and next is written both into the block and at the top of
            // the request.
            val req = BlockReq()
            req.blocks = mutableListOf(info)
            req.next = next
            return req
        }
    }
}
