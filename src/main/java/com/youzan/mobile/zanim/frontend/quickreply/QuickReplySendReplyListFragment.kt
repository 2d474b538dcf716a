/*
 * Shows a list of quick replies in a RecyclerView, fed by paged data from a settings presenter
 * that belongs to the parent fragment. The list presenter is shared at activity scope and handed
 * to the adapter. The "TYPE" argument picks the id passed to the settings presenter's factory.
 * Each time the presenter emits a new paged LiveData, the observer on the previous one is removed,
 * and lists from the new one are sent to the adapter.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter

class QuickReplySendReplyListFragment : Fragment() {
    lateinit var listPresenter: QuickReplyListPresenter
    lateinit var quickReplyListAdapter: QuickReplyListAdapter
    lateinit var presenter: QuicklyReplySettingsPresenter
    lateinit var recyclerView: RecyclerView
    var type: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.zanim_fragment_setting_reply_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment of this activity that asks the same way gets
        // this same instance.
        listPresenter = ViewModelProviders.of(this.activity!!).get(QuickReplyListPresenter::class.java)
        quickReplyListAdapter = QuickReplyListAdapter(
            activity!!,
            listPresenter
        )
        // A missing arguments bundle or a missing "TYPE" key both give 0.
        type = arguments?.getInt("TYPE", 0) ?: 0

        // UserFactory.get()!! throws if there is no current user.
        val quickReplyDAO = UserFactory.get()!!.zanIMDB.quickReplyDAO
        val quickReplyGroupDao = UserFactory.get()!!.zanIMDB.quickReplyGroupDao
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        val divider = DividerItemDecoration(
            ContextThemeWrapper(
                context,
                R.style.ZanIM_BottomDialog
            ), DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = quickReplyListAdapter

        // Scoped to the parent fragment, so this fragment must be hosted inside another fragment
        // or the !! throws. The factory is only used when no presenter exists yet for that parent;
        // later calls return the existing instance and ignore these arguments.
        presenter =
                ViewModelProviders.of(
                    parentFragment!!, QuicklyReplySettingsPresenter.Factory(
                        activity!!.application,
                        LocalQuickReplyRepository(quickReplyDAO),
                        if (type == 1) {
                            0L
                        } else {
                            1L
                        },
                        LocalQuickReplyGroupRepository(quickReplyGroupDao)
                    )
                ).get(QuicklyReplySettingsPresenter::class.java)

        // Holds the inner LiveData now being observed, so a newer emission can detach the older
        // one. Without this, lists from both would reach the adapter.
        var currentPagedLive: LiveData<*>? = null
        presenter.getPagedReplyLive().observe(viewLifecycleOwner, Observer {
            currentPagedLive?.removeObservers(viewLifecycleOwner)
            currentPagedLive = it
            // The !! on the emitted value and on each list throws if the presenter ever emits
            // null.
            it!!.observe(viewLifecycleOwner, Observer {
                quickReplyListAdapter.submitList(it!!)
            })
        })
    }
}
