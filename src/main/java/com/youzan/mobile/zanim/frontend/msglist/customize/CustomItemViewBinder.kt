/*
 * Binds CustomItem values into the rows of a multitype RecyclerView list. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder fills in the avatar, texts and badge. It also
 * stores the item on the holder, so the click and long-click listeners, which are set once when
 * the holder is created, call the current item's callbacks with the row's Context.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import me.drakeet.multitype.ItemViewBinder

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.ext.safeLoadImage
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView

class CustomItemViewBinder: ItemViewBinder<CustomItem, CustomItemViewBinder.ViewHolder>() {

    private val picasso= Factory.get().picasso

    /**
     * The avatar target size is 44dp, converted to pixels once from the application context and
     * passed to safeLoadImage for network icons.
     */
    private var avatarHeight: Int = Factory.get().applicationContext.dip2Px(44f)
    private var avatarWidth: Int = Factory.get().applicationContext.dip2Px(44f)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.zanim_item_custom_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CustomItem) {
        val context= holder.headIcon.context
        holder.item = item

        // If the icon is neither NetImage nor LocalImage, no image is set on headIcon.
        when(val icon= item.icon) {
            is NetImage -> {
                picasso.safeLoadImage(avatarWidth, avatarHeight,
                    icon.url, holder.headIcon)
            }

            is LocalImage -> {
                holder.headIcon.setImageResource(icon.resId)
            }
        }

        holder.headIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.zanim_primaryColor))

        holder.content.text= item.content ?: ""
        holder.title.text= item.title ?: ""
        holder.unreadNum.setBadgeCount(item.unread)
        holder.time.text= item.lastMessageTime ?: ""
        // A zero count hides the badge with INVISIBLE rather than GONE, so the badge keeps its
        // space in the layout; for example, unread 3 shows the badge with 3.
        holder.unreadNum.visibility= if (item.unread == 0) View.INVISIBLE else View.VISIBLE
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        var headIcon= view.findViewById(R.id.head_icon) as RoundedImageView
        var title= view.findViewById(R.id.title) as TextView
        var content= view.findViewById(R.id.content) as TextView
        var time= view.findViewById(R.id.time) as TextView
        var unreadNum= view.findViewById(R.id.unread_num) as BadgeView
        /**
         * This stays null until the first bind, and the click handlers do nothing until then.
         */
        var item: CustomItem?= null
        init {
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }

        override fun onClick(v: View?) {
            item?.let {
                it.itemClick(itemView.context)
            }
        }

        override fun onLongClick(view: View?): Boolean {
            item?.let {
                it.itemLongClick(itemView.context)
            }
            // Returning true consumes the long press so no ordinary click follows it, even when no
            // item is bound.
            return true
        }
    }
}
