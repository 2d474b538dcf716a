/*
 * Shows quick replies in a bottom dialog as three tabs: frequently used, team and personal, paged
 * by a ViewPager. onAttach builds the tab fragments and the pager adapter. It also registers a
 * local broadcast receiver that dismisses the dialog on "SELECT_QUICKREPLY" or "SEND_QUICKREPLY",
 * and onDetach unregisters it. onViewCreated runs after onAttach and links the pager to the tabs.
 * After that, it widens the tabs through reflection and wires the close, settings and search
 * buttons.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyManageActivity
import java.lang.reflect.Field

open class QuickReplySuggestion : AppCompatDialogFragment() {
    lateinit var tabLayout: TabLayout
    lateinit var close: View
    lateinit var settings: View
    lateinit var pager: ViewPager
    lateinit var search: View
    lateinit var pagerAdapter: QuickReplySuggestionPagerAdapter
    lateinit var quickReplyListPresenter: QuickReplyListPresenter
    /**
     * onCreateDialog passes this same style to BottomDialog.
     */
    override fun getTheme(): Int {
        return R.style.ZanIM_BottomDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context == null) {
            return
        }
        // Returns before building anything if no activity is attached; onViewCreated later reads
        // pagerAdapter, so it needs this path to finish.
        val activity = this.activity ?: return

        // The "TYPE" values 0, 1 and 2 tell each tab fragment which kind of reply it lists.
        val frequently_fragment = QuickReplyListFragment().also {
            val bundle = Bundle()
            bundle.putInt("TYPE", 0)
            it.arguments = bundle
        }

        val team_fragment = QuickReplyTypedFragment().also {
            val bundle = Bundle()
            bundle.putInt("TYPE", 1)
            it.arguments = bundle
        }

        val personal_fragment = QuickReplyTypedFragment().also {
            val bundle = Bundle()
            bundle.putInt("TYPE", 2)
            // Only the personal tab gets the current user's admin id; UserFactory.get()!! throws
            // if there is no user.
            bundle.putString("ADMIN_ID", UserFactory.get()!!.adminId)
            it.arguments = bundle
        }

        // Fragments and titles are matched by index, so the order in both arrays is the tab order.
        pagerAdapter = QuickReplySuggestionPagerAdapter(
            childFragmentManager,
            arrayOf(
                frequently_fragment,
                team_fragment, personal_fragment
            ), arrayOf(
                getString(R.string.zanim_frequently_use),
                getString(R.string.zanim_team), getString(R.string.zanim_individual)
            )
        )

        quickReplyListPresenter = ViewModelProviders.of(activity).get(QuickReplyListPresenter::class.java)

        // Either action dismisses the dialog; the receiver never reads the intent's contents.
        val intentFilter = IntentFilter().apply {
            addAction("SELECT_QUICKREPLY")
            addAction("SEND_QUICKREPLY")
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(sendBroadcastReceiver, intentFilter)
    }

    /**
     * Inner so that onReceive can call dismiss() on this dialog fragment.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            dismiss()
        }
    }

    /**
     * One instance kept in a field, so that onDetach can unregister the same object registered in
     * onAttach.
     */
    val sendBroadcastReceiver = TextSenderReceiver()


    /**
     * Requires TabLayout to declare a field named "slidingTabIndicator" holding a LinearLayout. If either
     * lookup fails, the !! below throws.
     */
    private fun setIndicator(tabLayout: TabLayout, leftDip: Int, rightDip: Int) {
        // getDeclaredField searches only the exact runtime class, not its superclasses.
        val tabLayoutClass = tabLayout.javaClass
        var tabStrip: Field? = null
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        // If the lookup failed, the exception is only printed and this !! then throws.
        tabStrip!!.setAccessible(true)
        var llTab: LinearLayout? = null
        try {
            llTab = tabStrip.get(tabLayout) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Converts dip to pixels using the system display metrics; for example, 25 dip at density
        // 2.0 gives 50 px.
        val left = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, leftDip.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        val right = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, rightDip.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()

        // Gives each tab view zero width and weight 1, so all tabs share the strip width equally,
        // with the given margins on both sides and the padding cleared.
        for (i in 0 until llTab!!.childCount) {
            val child = llTab.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached.
        return BottomDialog(context!!, theme)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zanim_quickreply_suggestion, container, false)
    }

    override fun onDetach() {
        // Skips unregistering when no context is left.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(sendBroadcastReceiver)
        }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.zanim_pager)
        // With three pages, a limit of 2 keeps all of them alive, so switching tabs never
        // recreates a page.
        pager.offscreenPageLimit = 2
        pager.adapter = pagerAdapter
        tabLayout = view.findViewById(R.id.zanim_tab)

        tabLayout.setupWithViewPager(pager)
        // Posted so the resize runs after the current message, once the tab views created by
        // setupWithViewPager are in the strip.
        tabLayout.post {
            setIndicator(tabLayout, 25, 25)
        }

        close = view.findViewById(R.id.close)
        settings = view.findViewById(R.id.settings)
        search = view.findViewById(R.id.search)

        close.setOnClickListener {
            dismiss()
        }

        // Opens the management screen but leaves the dialog open, unlike search, which dismisses
        // it.
        settings.setOnClickListener {
            val intent = Intent(activity, QuickReplyManageActivity::class.java)
            startActivity(intent)
        }

        search.setOnClickListener {
            startActivity(Intent(context, QuickReplySearchActivity::class.java))
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
