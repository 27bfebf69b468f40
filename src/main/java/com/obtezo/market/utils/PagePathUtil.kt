/*
 * Runs a depth-first search over the page tree. For each top page it checks the page itself, then
 * each sub menu with its tab tree, then the page's own tab tree, and the first match wins. One
 * path list per top page has an id pushed before each descent and popped after a descent that
 * fails. So on success the list holds exactly the ids from the top page down to the target.
 */
package com.obtezo.market.utils

import com.market.net.TabMenu
import com.market.net.data.PageInfoBto

/**
 * Finds where a page id stands in the client frame: the page ids from the main tab down to the page
 * itself (main page -> sub menu -> tab -> nested tab ...), so each level can select its part in turn.
 */
object PagePathUtil {

    /** The path of page ids leading to [pageId], or null when the frame does not hold it. */
    @JvmStatic
    fun findPathNodes(pageList: List<PageInfoBto>?, pageId: String?): MutableList<String>? {
        // A null or empty target is never searched.
        if (pageList == null || pageId.isNullOrEmpty()) {
            return null
        }
        for (page in pageList) {
            val path = ArrayList<String>()
            // A missing id is recorded as an empty string, so the path keeps one entry per level.
            path.add(page.pageId ?: "")
            if (page.pageId == pageId) {
                return path
            }
            page.subMenu?.forEach { sub ->
                path.add(sub.pageId ?: "")
                // If target T is tab x under sub menu s of page p, the result is [p, s, x].
                if (sub.pageId == pageId || findInTabs(sub.tabMenuPageList, pageId, path)) {
                    return path
                }
                path.removeAt(path.size - 1)
            }
            if (findInTabs(page.tabMenuPageList, pageId, path)) {
                return path
            }
        }
        return null
    }

    /**
     * Returns true as soon as a tab or any nested tab matches, leaving the matched ids on path.
     * Null tabs are skipped without adding anything.
     */
    private fun findInTabs(tabs: List<TabMenu?>?, pageId: String, path: MutableList<String>): Boolean {
        tabs?.forEach { tab ->
            if (tab == null) return@forEach
            path.add(tab.pageId ?: "")
            if (tab.pageId == pageId || findInTabs(tab.tabMenuPageList, pageId, path)) {
                return true
            }
            path.removeAt(path.size - 1)
        }
        return false
    }
}
