/*
 * Hosts a two-pane quick reply screen, with a group list in category_list and a reply pane in
 * reply_list, both fed by one QuicklyReplySettingsPresenter scoped to this fragment. View setup
 * reads the page type, creates the presenter, adds the child fragments on first creation, and then
 * requests groups. Group emissions set the group pane's visibility. Reply emissions read that
 * visibility to choose between the reply list and an empty placeholder, so groupLive should settle
 * before replyLive is judged.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplyEmptyFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingGroupListFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingTypedFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplyTypedFragment : Fragment() {

    private lateinit var categoryList: FrameLayout
    private lateinit var replyList: FrameLayout
    /**
     * Page type read from the TYPE argument, and 0 when the arguments or the key are absent. Every
     * child fragment receives it under the key type.
     */
    private var type: Int = 0
    private lateinit var presenter: QuicklyReplySettingsPresenter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_typed_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments?.getInt("TYPE", 0) ?: 0

        categoryList = view.findViewById(R.id.category_list)
        replyList = view.findViewById(R.id.reply_list)

        // The presenter is keyed by this fragment, so the factory runs only the first time. Later
        // requests, including the child group list's lookup through parentFragment, return the
        // same instance. The third argument is 0L for type 1 and 1L otherwise.
        presenter = ViewModelProviders.of(this, QuicklyReplySettingsPresenter.Factory(
            activity!!.application,
            LocalQuickReplyRepository(UserFactory.get()!!.zanIMDB.quickReplyDAO),
            if (type == 1) 0L else 1L,
            LocalQuickReplyGroupRepository(UserFactory.get()!!.zanIMDB.quickReplyGroupDao)
        )).get(QuicklyReplySettingsPresenter::class.java)

        // Children are added only when none is attached yet, so a recreated view reuses the
        // restored children instead of stacking duplicates.
        if (childFragmentManager.findFragmentById(R.id.category_list) == null) {
        childFragmentManager.beginTransaction().let { transaction ->
            transaction.add(
                R.id.category_list, QuickReplySettingGroupListFragment().apply {
                    val bundle = Bundle().apply {
                        putInt("type", this@QuickReplyTypedFragment.type)
                    }
                    arguments = bundle
                }
            )
        }.commit()

        childFragmentManager.beginTransaction().let { transaction ->
            transaction.add(
                R.id.reply_list, QuickReplySendReplyListFragment().apply {
                    val bundle = Bundle().apply {
                        putInt("type", this@QuickReplyTypedFragment.type)
                    }
                    arguments = bundle
                }
            )


        }.commit()
        }
        // LiveData gives an observer its latest value when it becomes active, so requesting groups
        // before observing still reaches both observers below.
        presenter.getGroup(type)

        presenter.groupLive.observe(
            viewLifecycleOwner, object : Observer<List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>> {
            override fun onChanged(t: List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>?) {
                // Exactly one group hides the group pane, and null, empty or larger lists show it.
                // For example, one group gives GONE and three give VISIBLE.
                if (t!= null && t.size == 1) {
                    categoryList.visibility = View.GONE
                } else {
                    categoryList.visibility = View.VISIBLE
                }
            }
        }
        )

        presenter.replyLive.observe(viewLifecycleOwner, object : Observer<List<QuickReply>> {
            override fun onChanged(t: List<QuickReply>?) {
                // The placeholder shows only when the reply list is empty and the group pane is
                // hidden. For example, one group with zero replies shows the empty fragment, while
                // two groups with zero replies still show the reply list. A null list also takes
                // the reply list.
                if (t != null && t.size == 0 && categoryList.visibility == View.GONE) {
                    showEmpty()
                } else {
                    showNotEmpty()
                }
            }
        })
    }

    /**
     * Each call swaps in a fresh reply list fragment with the same type, even when one is already
     * shown.
     */
    private fun showNotEmpty() {
        childFragmentManager.beginTransaction().replace(
            R.id.reply_list, QuickReplySendReplyListFragment().apply {
                val bundle = Bundle().apply {
                    putInt("type", this@QuickReplyTypedFragment.type)
                }
                arguments = bundle
            }
        ).commit()
    }

    /**
     * Swaps the reply pane for the placeholder that offers reply creation, passing the page type.
     */
    private fun showEmpty() {
        childFragmentManager.beginTransaction().replace(
            R.id.reply_list, QuickReplyEmptyFragment().apply {
                val bundle = Bundle().apply {
                    putInt("type", type)
                }
                arguments = bundle
            }
        ).commit()
    }
}
