/*
 * Shows the quick-reply group settings as tabbed pages, either a team tab plus a personal tab or
 * only a personal tab, depending on whether the user may edit team settings. The choice is made in
 * onAttach, either at once from the local permission manager or later from a permission list
 * fetched over the network. The hasAuth and hasNotAuth builders create the adapter, and initPager
 * binds it to the pager and tabs. Because the network reply can come before or after the view
 * exists, onViewCreated and the subscription callback each call initPager when the other side is
 * already ready.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.growingio.android.sdk.agent.VdsAgent
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QuickReplyGroupSettingsFragment : Fragment() {

    /**
     * Built on first use, so a fragment that takes the synchronous permission path never creates
     * the gateway service.
     */
    private val service: GroupManageService by lazy {
        AppHelper.createGatewayService(GroupManageService::class.java)
    }

    /**
     * Stays uninitialized if the permission request fails, so initPager is never reached and the
     * pager and tabs stay empty.
     */
    internal lateinit var pagerAdapter: QuickReplyGroupSettingsPagerAdapter
    internal lateinit var tabLayout: TabLayout
    internal lateinit var pager: ViewPager

    /**
     * Holds only the network permission request, so onDetach can cancel it before a late reply
     * touches a detached fragment.
     */
    private var permissionDisposable: Disposable? = null


    @SuppressLint("CheckResult")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When local permissions are unsupported, the answer comes from the server; otherwise the
        // local check is synchronous and the adapter exists before onCreateView runs.
        if (!IMPermissionManager.bizSupportPermission()) {
            permissionDisposable = service.getPermissionList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformer<PermissionResponse>(context))
                    .subscribe({
                        // Team editing is granted only when the returned ACL list holds this exact
                        // entry; any other list, including an empty one, gives the personal-only
                        // layout.
                        if (it.response.acl.contains("setting_quick_reply")) {
                            hasAuthToEditTeam()
                        } else {
                            hasNotAuthToEditTeam()
                        }
                        // If the reply arrives before onCreateView, there is no view yet, and
                        // onViewCreated binds the pager later instead.
                        if (view != null) {
                            initPager()
                        }
                    }, {
                        val toast = Toast.makeText(activity, R.string.zanim_network_error_for_team_authority, Toast.LENGTH_LONG)
                        toast.show()
                        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                            VdsAgent.showToast(toast)
                        }
                    })
        } else {
            // The same code string QuickReplyManageActivity checks, so both screens agree on team
            // permission.
            if (IMPermissionManager.permissionEnable("109106101103102")) {
                hasAuthToEditTeam()
            } else {
                hasNotAuthToEditTeam()
            }
        }
    }


    override fun onDetach() {
        // Cancelling here drops a pending reply, so its callbacks cannot call getString or
        // initPager after detach.
        permissionDisposable?.dispose()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter may still be waiting for the permission response
        if (::pagerAdapter.isInitialized) {
            initPager()
        }
    }

    /**
     * Team comes first, so the team tab is index 0 and personal is index 1; titles are added in
     * the same order to keep each tab's label matched to its page.
     */
    private fun hasAuthToEditTeam() {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()

        val personalFragment = QuickReplyGroupListFragment()
        val personalArgs = Bundle()
        personalArgs.putInt("type", GroupManageService.PERSONAL)
        personalFragment.arguments = personalArgs


        val teamFragment = QuickReplyGroupListFragment()
        val teamArgs = Bundle()
        teamArgs.putInt("type", GroupManageService.TEAM)
        teamFragment.arguments = teamArgs


        fragments.add(teamFragment)
        fragments.add(personalFragment)
        titles.add(getString(R.string.zanim_team))
        titles.add(getString(R.string.zanim_individual))
        pagerAdapter = QuickReplyGroupSettingsPagerAdapter(childFragmentManager, fragments.toTypedArray(), titles.toTypedArray())
    }

    /**
     * Produces a one-page adapter, so the tab strip shows a single personal tab.
     */
    private fun hasNotAuthToEditTeam() {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()

        val personalFragment = QuickReplyGroupListFragment()
        val arg = Bundle()
        arg.putInt("type", GroupManageService.PERSONAL)
        personalFragment.arguments = arg


        fragments.add(personalFragment)
        titles.add(getString(R.string.zanim_individual))

        pagerAdapter = QuickReplyGroupSettingsPagerAdapter(childFragmentManager, fragments.toTypedArray(), titles.toTypedArray())

    }

    /**
     * Needs both a created view and an initialized pagerAdapter; the non-null assertions throw if
     * it runs before onCreateView.
     */
    private fun initPager() {
        pager = view!!.findViewById(R.id.zanim_pager)
        pager.adapter = pagerAdapter
        tabLayout = view!!.findViewById(R.id.zanim_tab)
        tabLayout.setupWithViewPager(pager)
    }


    companion object {
        @JvmStatic
        fun newInstance() = QuickReplyGroupSettingsFragment()
    }
}
