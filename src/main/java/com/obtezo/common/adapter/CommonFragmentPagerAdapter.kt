/*
 * Hands a ViewPager the fragments of a caller-owned list, one page per entry. With
 * BEHAVIOR_SET_USER_VISIBLE_HINT, the pager calls setUserVisibleHint on the page that becomes
 * current and on the page it leaves.
 */
package com.obtezo.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager adapter over a list of page fragments. The current page gets the visible hint that
 * BaseFragment lazy-loads from; the list is read live, so pages added to it show after notifyDataSetChanged().
 */
class CommonFragmentPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
