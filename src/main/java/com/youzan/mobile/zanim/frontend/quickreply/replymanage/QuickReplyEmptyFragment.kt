/*
 * Placeholder shown in the reply pane, whose button opens CreateReplyActivity in team or personal
 * mode depending on the page type.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity

class QuickReplyEmptyFragment : Fragment() {

    private var type: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_empty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // PERSONAL applies only when there is no arguments bundle, and a bundle without the key
        // yields 0.
        type = arguments?.getInt("type") ?: GroupManageService.PERSONAL

        view.findViewById<TextView>(R.id.create).setOnClickListener {
            goToCreateQuickReply()
        }

    }

    private fun goToCreateQuickReply() {
        val intent = Intent(activity, CreateReplyActivity::class.java)
        // Any type other than PERSONAL, TEAM included, opens creation in team mode.
        intent.putExtra("is_team_extra", type != GroupManageService.PERSONAL)
        // Throws if the fragment is no longer attached to an activity.
        activity!!.startActivity(intent)
    }

}
