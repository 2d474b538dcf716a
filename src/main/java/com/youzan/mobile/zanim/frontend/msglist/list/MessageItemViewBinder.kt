/*
 * Binds MessageItemEntity rows of a multitype list and routes taps and long presses back to the
 * two callbacks given at construction. Each ViewHolder keeps the item it last bound and the raw
 * position of the last press. Its listeners are set once in init and read those fields, so they
 * act on whichever item is bound now. multiSelect only decides whether the check box is shown.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import me.drakeet.multitype.ItemViewBinder

/**
 * One conversation row: avatar, nickname, last message, time and unread badge; with multiSelect
 * a check box shows the item's selected flag. A long press reports the touch point on screen.
 */
class MessageItemViewBinder(
        private val viewClickListener: (MessageItemEntity) -> Unit,
        private val viewLongClickListener: (View, MessageItemEntity, Float, Float) -> Unit,
        private val multiSelect: Boolean = false
) : ItemViewBinder<MessageItemEntity, MessageItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.zanim_item_custom_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MessageItemEntity) {
        // Must be set on every bind, because a recycled holder keeps its listeners from init, and
        // they read this field.
        holder.item = item
        val avatar = item.avatar
        // A null or empty avatar shows the default drawable directly; otherwise Picasso loads the
        // URL with the same drawable as placeholder.
        if (avatar.isNullOrEmpty()) {
            holder.headIcon.setImageResource(R.drawable.zanim_avatar_default)
        } else {
            Factory.get().picasso.load(avatar).placeholder(R.drawable.zanim_avatar_default).into(holder.headIcon)
        }
        holder.title.text = item.nickname ?: ""
        holder.content.text = item.content ?: ""
        holder.time.text = item.lastMessageTimeString
        holder.unreadNum.setBadgeCount(item.unread)
        holder.check.visibility = if (multiSelect) View.VISIBLE else View.GONE
        // The checked state is written even while the box is gone, so a recycled row never keeps
        // another item's check.
        holder.check.isChecked = item.selected
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check = view.findViewById(R.id.check) as CheckBox
        val headIcon = view.findViewById(R.id.head_icon) as RoundedImageView
        val title = view.findViewById(R.id.title) as TextView
        val content = view.findViewById(R.id.content) as TextView
        val time = view.findViewById(R.id.time) as TextView
        val unreadNum = view.findViewById(R.id.unread_num) as BadgeView
        var item: MessageItemEntity? = null
        private var touchX = 0f
        private var touchY = 0f

        init {
            // rawX and rawY are screen coordinates, taken on ACTION_DOWN. Returning false leaves
            // the event to the click and long-click handling.
            view.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchX = event.rawX
                    touchY = event.rawY
                }
                false
            }
            view.setOnClickListener {
                // A click before the first bind does nothing, since item is still null.
                item?.let(viewClickListener)
            }
            view.setOnLongClickListener { v ->
                item?.let { viewLongClickListener(v, it, touchX, touchY) }
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }
}
