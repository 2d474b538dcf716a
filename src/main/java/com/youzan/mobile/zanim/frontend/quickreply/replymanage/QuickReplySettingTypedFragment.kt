/*
 * Shows the quick-reply settings screen for one reply type, with a category list and a reply list
 * hosted as child fragments. The type comes from the fragment arguments and is passed on to each
 * child and to the shared presenter, which loads the groups and replies. Presenter updates then
 * decide whether the category list is hidden and whether the reply area holds a reply list or an
 * empty placeholder.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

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
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository

class QuickReplySettingTypedFragment : Fragment() {

    /**
     * Holds PERSONAL until onViewCreated reads the "type" argument.
     */
    private var type = GroupManageService.PERSONAL
    private lateinit var categoryList: FrameLayout
    private lateinit var replyList: FrameLayout
    lateinit var presenter: QuicklyReplySettingsPresenter

    companion object {
        /**
         * Pairs a group with a mutable selection flag.
         */
        data class GroupSelectEntity(
                val entity: GroupEntity,
                var isSelect: Boolean
        )
    }

    /**
     * Replaces whatever occupies reply_list, so it also removes a reply-list fragment that is
     * showing.
     */
    private fun showEmpty() {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.reply_list, QuickReplyEmptyFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            })
            commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_typed_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If arguments exist but lack "type", getInt returns 0, not PERSONAL.
        type = arguments?.getInt("type") ?: GroupManageService.PERSONAL

        categoryList = view.findViewById(R.id.category_list)
        replyList = view.findViewById(R.id.reply_list)

        val dao = UserFactory.get()!!.zanIMDB.quickReplyDAO
        val groupDao = UserFactory.get()!!.zanIMDB.quickReplyGroupDao
        val application = activity!!.application
        val repo = LocalQuickReplyRepository(dao)
        // TEAM maps to shop id 0, every other type to 1.
        val shopId = if (type != GroupManageService.TEAM) 1L else 0L
        val groupRepo = LocalQuickReplyGroupRepository(groupDao)
        // Scoped to this fragment, so the factory runs only when no presenter exists yet and the
        // same instance survives recreation.
        presenter = ViewModelProviders.of(this,
                QuicklyReplySettingsPresenter.Factory(application, repo, shopId, groupRepo))
                .get(QuicklyReplySettingsPresenter::class.java)
        // After recreation the fragment manager restores the children itself; adding them again
        // would stack duplicates in both containers.
        if (childFragmentManager.findFragmentById(R.id.category_list) == null) {
        childFragmentManager.beginTransaction().apply {
            add(R.id.category_list, QuickReplySettingGroupListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            })
            commit()
        }
        childFragmentManager.beginTransaction().apply {
            add(R.id.reply_list, QuickReplySettingReplyListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            })
            commit()
        }
        }
        presenter.getGroup(type)

        presenter.groupLive.observe(this, Observer {
            // Exactly one group hides the category list; null or any other count shows it.
            if (it != null && it.size == 1) {
                categoryList.visibility = View.GONE
            } else {
                categoryList.visibility = View.VISIBLE
            }
        })
        presenter.replyLive.observe(this, Observer {
            // The placeholder appears only when replies are non-null and empty and the category
            // list is hidden, e.g. one group with zero replies. Two groups with zero replies still
            // get a reply list. This reads the visibility last set by the groupLive observer.
            if (it == null || it.size != 0 || categoryList.visibility != View.GONE) {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.reply_list, QuickReplySettingReplyListFragment().apply {
                        arguments = Bundle().apply {
                            putInt("type", type)
                        }
                    })
                    commit()

                }
            } else {
                showEmpty()
            }
        })
    }
}
