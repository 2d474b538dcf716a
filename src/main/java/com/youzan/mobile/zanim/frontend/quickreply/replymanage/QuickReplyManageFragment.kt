/*
 * Builds a tabbed screen where a ViewPager holds two QuickReplySettingTypedFragment pages, team
 * first and personal second, and a TabLayout mirrors them. The pager adapter is created in
 * onAttach, so it exists before onViewCreated assigns it to the pager. The tabs are linked only
 * after the adapter is set.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupSettingsPagerAdapter

class QuickReplyManageFragment : Fragment() {

    private lateinit var pager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var pagerAdapter: QuickReplyGroupSettingsPagerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter uses the child fragment manager, so the pages live inside this fragment. The
        // titles array follows the page order of team and then personal. Every attach builds a new
        // adapter and new page fragments.
        pagerAdapter = QuickReplyGroupSettingsPagerAdapter(
            childFragmentManager,
            arrayOf(QuickReplySettingTypedFragment().apply {
                val bundle = Bundle().apply {
                    putInt("type", GroupManageService.TEAM)
                }
                arguments = bundle
            }, QuickReplySettingTypedFragment().apply {
                val bundle = Bundle().apply {
                    putInt("type", GroupManageService.PERSONAL)
                }
                arguments = bundle
            }),
            arrayOf(getString(R.string.zanim_team), getString(R.string.zanim_individual))
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): QuickReplyManageFragment {
            return QuickReplyManageFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.zanim_pager)
        pager.adapter = pagerAdapter

        tabLayout = view.findViewById(R.id.zanim_tab)
        // Runs after the adapter is assigned, so the tabs are built from the pager's current
        // pages.
        tabLayout.setupWithViewPager(pager)
    }
}
