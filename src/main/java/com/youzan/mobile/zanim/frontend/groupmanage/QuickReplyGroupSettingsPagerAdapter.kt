/*
 * Pages over a fixed array of prebuilt fragments and labels each tab from a parallel title array,
 * one entry per position.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

internal class QuickReplyGroupSettingsPagerAdapter(fm: FragmentManager,
                                                   private val fragments: Array<Fragment>,
                                                   private val title: Array<String>)
    : FragmentPagerAdapter(fm) {

    /**
     * The count comes from fragments only, so the title array must be at least as long or
     * getPageTitle throws.
     */
    override fun getCount(): Int = fragments.size

    override fun getItem(index: Int): Fragment {
        return fragments[index]
    }

    override fun getPageTitle(position: Int): String {
        return title[position]
    }

}
