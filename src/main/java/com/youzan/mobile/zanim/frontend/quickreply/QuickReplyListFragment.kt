/*
 * Shows one paged list of quick replies in a RecyclerView and switches to an empty layout whenever
 * the adapter holds no items. onAttach takes the presenter from the activity's ViewModel store,
 * builds the adapter and hooks the empty-state observer to it. onViewCreated later binds the views
 * and uses the fragment arguments to pick which presenter stream feeds the adapter. The lateinit
 * fields set in onAttach must exist before onViewCreated and onDetach read them.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.QuickReply

internal class QuickReplyListFragment : Fragment() {

    /**
     * Set in onViewCreated and read by EmptyObserver, so no adapter change may reach the observer
     * before the view exists.
     */
    private lateinit var emptyView: View

    private lateinit var recyclerView: RecyclerView


    private lateinit var presenter: QuickReplyListPresenter

    private lateinit var quickReplyListAdapter: QuickReplyListAdapter

    /**
     * A single instance, so the object unregistered in onDetach is the same one registered in
     * onAttach.
     */
    private val emptyObserver = EmptyObserver()


    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity?.let {
            // The ViewModel is scoped to the activity, not this fragment, so every list fragment
            // in the same activity shares one presenter and its cached paged lists.
            presenter = ViewModelProviders.of(it).get(QuickReplyListPresenter::class.java)
            quickReplyListAdapter = QuickReplyListAdapter(context, presenter)
            quickReplyListAdapter.registerAdapterDataObserver(emptyObserver)
        }
    }

    override fun onDetach() {
        // Pairs with the registration in onAttach so the adapter stops calling into this
        // fragment's views.
        quickReplyListAdapter.unregisterAdapterDataObserver(emptyObserver)
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quickreply_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no context or no arguments, the view is left unbound: it gets no adapter and
        // observes no data.
        val context = context ?: return
        val arguments = arguments ?: return

        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)
        // The theme wrapper makes the divider drawable come from the ZanIM_BottomDialog style
        // rather than the host's theme.
        recyclerView.addItemDecoration(DividerItemDecoration(ContextThemeWrapper(context, R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
        recyclerView.adapter = quickReplyListAdapter
        emptyView = view.findViewById(R.id.layout_empty)

        // A missing KEY_TYPE falls back to TYPE_FREQUENTLY. Any other unknown value matches no
        // branch, so the list never receives data.
        when (arguments.getInt(KEY_TYPE, TYPE_FREQUENTLY)) {
            TYPE_FREQUENTLY -> {
                // The observer is tied to viewLifecycleOwner, so it is removed when the view is
                // destroyed and a recreated view does not stack observers. Null lists are skipped.
                presenter.frequentlyQuickReply.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        quickReplyListAdapter.submitList(it)
                    }
                })
            }

            TYPE_GROUP -> {
                presenter.groupQuickReplyData.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        quickReplyListAdapter.submitList(it)
                    }
                })
            }
            TYPE_ADMIN -> {
                val adminId = arguments.getString(KEY_ADMIN_ID)
                // getAdminQuickReplyData builds a new LiveData on every call, so each view
                // creation starts a fresh paged list for that admin.
                presenter.getAdminQuickReplyData(adminId).observe(viewLifecycleOwner, Observer {
                    it?.let {
                        quickReplyListAdapter.submitList(it)
                    }
                })
            }
        }
    }


    /**
     * Argument keys and values: KEY_TYPE holds one TYPE_* value, and KEY_ADMIN_ID is read only for
     * TYPE_ADMIN.
     */
    companion object {
        const val TYPE_FREQUENTLY = 0
        const val TYPE_GROUP = 1
        const val TYPE_ADMIN = 2
        const val KEY_TYPE = "TYPE"
        const val KEY_ADMIN_ID = "ADMIN_ID"
    }

    /**
     * Recomputes visibility from itemCount after every kind of adapter change. For example,
     * submitList with an empty list ends at itemCount 0, which hides the RecyclerView and shows
     * the empty layout.
     */
    private inner class EmptyObserver : RecyclerView.AdapterDataObserver() {
        private fun toggleEmpty() {
            if (quickReplyListAdapter.itemCount == 0) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }

        override fun onChanged() {
            super.onChanged()
            toggleEmpty()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            toggleEmpty()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            toggleEmpty()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            toggleEmpty()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            toggleEmpty()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            toggleEmpty()
        }
    }
}
