/*
 * Shows one page's quick reply groups as a vertical list whose rows mark the selected group and
 * report taps to the presenter. Each groupLive emission is copied into data, which the adapter and
 * view holders read by position. The presenter is looked up on the parent fragment, so it is the
 * same instance the parent uses to choose between the reply list and the empty placeholder.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository

class QuickReplySettingGroupListFragment : Fragment() {
    /**
     * Backing list for the adapter, replaced in full on every groupLive emission and never edited
     * row by row.
     */
    val data: MutableList<QuickReplySettingTypedFragment.Companion.GroupSelectEntity> = arrayListOf()
    var type = 0
    private lateinit var presenter: QuicklyReplySettingsPresenter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_group_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to PERSONAL only when there is no arguments bundle, and a bundle without the
        // key gives 0.
        type = arguments?.getInt("type") ?: GroupManageService.PERSONAL

        val quickReplyDAO = UserFactory.get()!!.zanIMDB.quickReplyDAO
        val quickReplyGroupDao = UserFactory.get()!!.zanIMDB.quickReplyGroupDao

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = GroupListAdapter(activity!!)


        // Scoped to the parent fragment, so when the parent already created the presenter, this
        // factory and its arguments are ignored and the shared instance is returned. TEAM maps to
        // 0L and any other type to 1L.
        presenter = ViewModelProviders.of(parentFragment!!, QuicklyReplySettingsPresenter.Factory(
            activity!!.application,
            LocalQuickReplyRepository(quickReplyDAO),
            if (type == GroupManageService.TEAM) 0L else 1L,
            LocalQuickReplyGroupRepository(quickReplyGroupDao)
        )).get(QuicklyReplySettingsPresenter::class.java)

        presenter.groupLive.observe(viewLifecycleOwner, object : Observer<List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>> {
            override fun onChanged(t: List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>?) {
                // An empty list clears the rows on screen. A null value throws.
                if (t!!.isEmpty()) {
                    data.clear()
                    recyclerView.adapter!!.notifyDataSetChanged()
                    return
                }
                // The whole list is swapped and the adapter fully redrawn, since a new list may
                // differ in size and in which row is selected.
                data.clear()
                data.addAll(t)
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        })
    }


    /**
     * An inner class, so the item count and bindings read the fragment's data directly.
     */
    inner class GroupListAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            holder.bindView(i)
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.zanim_item_quick_reply_setting_group_list, parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.group_name)
        var container = itemView.findViewById<ViewGroup>(R.id.container)
        /**
         * When hidden it is INVISIBLE rather than GONE, so it keeps its space and rows keep the
         * same height.
         */
        val divider = itemView.findViewById<View>(R.id.divider)

        /**
         * Selection drives three visuals together, the text color, divider visibility and row
         * background, each switching between a selected and an unselected value.
         */
        fun bindView(position: Int) {
            name.text = data[position].entity.name
            name.setTextColor(if (data[position].isSelect) {
                Color.parseColor("#333333")
            } else {
                Color.parseColor("#666666")
            })
            divider.visibility = if (data[position].isSelect) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            container.background = if (data[position].isSelect) {
                ColorDrawable(
                    Color.parseColor("#FFFFFF")
                )
            } else {
                ColorDrawable(
                    Color.parseColor("#F8F8F8")
                )
            }

            // Reports the tapped group's id, the page type and the row position to the shared
            // presenter. The row's look changes only when a later rebind runs.
            container.setOnClickListener {
                presenter.onGroupSelected(data[position].entity.id, type, position)
            }
        }
    }
}
