/*
 * Serves tab fragments and titles to a ViewPager by position from two parallel arrays.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class QuickReplySuggestionPagerAdapter(fm: FragmentManager, val fragments: Array<Fragment>,
                                       val title: Array<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }

    /**
     * Fixed at 3 whatever the array sizes are, so both arrays need at least three entries, or
     * getItem and getPageTitle throw for the missing positions.
     */
    override fun getCount(): Int {
        return 3
    }
}
