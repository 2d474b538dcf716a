/*
 * A popup menu for the quick-reply screen, with entries to add a team reply, add a personal reply,
 * add a group or open auto-search settings. The team section is shown only when the caller passes
 * hasSettingPermission. The popup is its own click listener: each tap starts the matching activity
 * from the given context and then dismisses the popup.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.AutoSearchSettingsActivity
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity

class QuickReplyManagePop(val context: Context,
                          val hasSettingPermission: Boolean) : PopupWindow(context), View.OnClickListener {

    init {
        // Runs first because the other init steps only set window flags and a background, while
        // initView supplies the content view and animation.
        initView()
        isOutsideTouchable = true
        isFocusable = true
        // Context.getDrawable exists only from API 21, so older devices load the same drawable
        // through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundDrawable(context.getDrawable(R.drawable.zanim_pop_window_bg))
        } else {
            setBackgroundDrawable(context.resources.getDrawable(R.drawable.zanim_pop_window_bg))
        }
    }

    private fun initView() {
        // Inflated with no parent, so the root's layout parameters are not applied and the popup
        // sizes from its own settings.
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_popup_window_quick_reply_manage, null, false)
        val teamContainer = view.findViewById<LinearLayout>(R.id.add_team)
        val addTeamQuickReply = view.findViewById<TextView>(R.id.add_team_quick_reply)
        val addPersonalQuickReply = view.findViewById<TextView>(R.id.add_personal_quick_reply)
        val addGroup = view.findViewById<TextView>(R.id.add_group)
        val autoSearchSetting = view.findViewById<TextView>(R.id.auto_search_setting)
        // GONE hides the whole container and frees its space, so users without permission cannot
        // reach the add-team entry.
        teamContainer.visibility = if (hasSettingPermission) View.VISIBLE else View.GONE
        addTeamQuickReply.setOnClickListener(this)
        addPersonalQuickReply.setOnClickListener(this)
        addGroup.setOnClickListener(this)
        autoSearchSetting.setOnClickListener(this)
        contentView = view
        //设置pop动画
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from API 21, so older devices show the popup with no shadow.
            elevation = 30F
        }
    }

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v);
        when (v?.id) {
            R.id.add_team_quick_reply -> {
                goToAddTeamReply()
            }
            R.id.add_personal_quick_reply -> {
                goToAddPersonalReply()
            }
            R.id.add_group -> {
                goToAddGroup()
            }
            R.id.auto_search_setting -> {
                goToAutoSearchSetting()
            }
        }
        // Runs after every click, including one with a null or unknown view, so the popup always
        // closes.
        dismiss()
    }

    private fun goToAddTeamReply() {
        val intent = Intent(context, CreateReplyActivity::class.java)
        // CreateReplyActivity reads this flag to tell a team reply from a personal one; true marks
        // team.
        intent.putExtra("is_team_extra", true)
        context.startActivity(intent)
    }

    private fun goToAddPersonalReply() {
        val intent = Intent(context, CreateReplyActivity::class.java)
        intent.putExtra("is_team_extra", false)
        context.startActivity(intent)
    }

    private fun goToAddGroup() {
        val intent = Intent(context, QuickReplyGroupSettingsActivity::class.java)
        // The group settings screen gets false for the same flag that CreateReplyActivity reads.
        intent.putExtra("is_team_extra", false)
        context.startActivity(intent)
    }

    private fun goToAutoSearchSetting() {
        val intent = Intent(context, AutoSearchSettingsActivity::class.java)
        context.startActivity(intent)
    }
}
