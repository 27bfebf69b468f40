/*
 * Contract for pages that a deep link can open: doPageNavigate gives a page the remaining page ids
 * below it and the link that asked for it.
 */
package com.obtezo.ui.fragment.basefragment

import com.obtezo.market.data.DeeplinkPage

/**
 * A page that a deep link can navigate into: [nodeList] holds the page ids still to select below this
 * page (its first entry is this page's child), [pageTarget] the link that asked for it.
 */
interface NavigateFragment {
    fun doPageNavigate(nodeList: MutableList<String>?, pageTarget: DeeplinkPage?)
}
