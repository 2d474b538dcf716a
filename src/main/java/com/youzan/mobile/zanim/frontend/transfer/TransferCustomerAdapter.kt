/*
 * Each bind stores the row's Admin in its holder, so the click listener set once when the holder
 * is created always reports the agent currently shown in that row. The check mark is read from
 * Admin.isSelected on every bind. The adapter never changes that flag itself: a tap only calls
 * onChecked, and the row redraws only when updateList or a notify call rebinds it.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView

/**
 * The agents a customer can be transferred to: avatar, nickname, role, online status and a check
 * box for the selected one. A tap hands the agent to onChecked.
 */
class TransferCustomerAdapter(
        private var list: List<Admin>,
        private val onChecked: (Admin) -> Unit
) : RecyclerView.Adapter<TransferCustomerAdapter.ViewHolder>() {

    /**
     * Keeps the given list reference as it is and rebinds every visible row, with no diffing
     * between the old and new lists.
     */
    fun updateList(list: List<Admin>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_custom_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val admin = list[position]
        holder.admin = admin
        val avatar = admin.avatar
        // A null or empty URL shows the default drawable straight away; otherwise the same
        // drawable stands in while Picasso loads the image.
        if (avatar.isNullOrEmpty()) {
            holder.headIcon.setImageResource(R.drawable.zanim_avatar_default)
        } else {
            Factory.get().picasso.load(avatar).placeholder(R.drawable.zanim_avatar_default).into(holder.headIcon)
        }
        holder.title.text = admin.nickName
        holder.content.text = admin.roleName ?: ""
        // This when is an expression with no else, so these three cases cover every
        // MobileOnlineStatus value; HOLD is shown as offline.
        holder.status.text = when (admin.onlineStatus()) {
            MobileOnlineStatus.ONLINE -> "在线"
            MobileOnlineStatus.BUSY -> "忙碌"
            MobileOnlineStatus.HOLD -> "离线"
        }
        // The check box is made visible on every bind rather than relying on the shared item
        // layout's default.
        holder.check.visibility = View.VISIBLE
        holder.check.isChecked = admin.isSelected
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check = view.findViewById(R.id.check) as CheckBox
        val headIcon = view.findViewById(R.id.head_icon) as RoundedImageView
        val title = view.findViewById(R.id.title) as TextView
        val content = view.findViewById(R.id.content) as TextView
        /**
         * The status label reuses the layout's view with the id time.
         */
        val status = view.findViewById(R.id.time) as TextView
        var admin: Admin? = null

        init {
            // The shared item layout has an unread count view that this list never uses.
            view.findViewById<View>(R.id.unread_num).visibility = View.GONE
            view.setOnClickListener {
                // admin stays null until the first bind, and let skips the callback in that case.
                admin?.let(onChecked)
            }
        }
    }
}
