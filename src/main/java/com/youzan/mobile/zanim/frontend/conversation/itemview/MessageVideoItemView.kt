/*
 * Base for video message rows: a subclass answers isSelf(), and onCreateViewHolder uses that
 * answer twice, once for the self or target layout and once for the matching bubble background.
 * Both optional callbacks then go to the holder along with the view and background.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.graphics.drawable.NinePatchDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageVideoItemViewHolder

abstract class MessageVideoItemView(val userSelect: ((MessageEntity) -> Unit)? = null,
                                    val resend: ((MessageEntity) -> Unit)? = null) :
        BaseItemView<MessageVideoItemViewHolder>() {

    abstract fun isSelf(): Boolean

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageVideoItemViewHolder {
        // Inside with(layoutInflater), context is the inflater's context, which the drawable
        // lookups below use.
        return with(layoutInflater) {
            val view = inflate(if (isSelf())
                R.layout.zanim_message_item_video_self
            else R.layout.zanim_message_item_video_target, viewGroup, false)
            // Both bubble backgrounds are loaded; the one matching the sender is used.
            val selfBackground = ContextCompat.getDrawable(context, R.drawable.zanim_message_bg_self) as NinePatchDrawable
            // Both casts throw ClassCastException if either resource is not a nine-patch,
            // including the one left unused.
            val targetBackground = ContextCompat.getDrawable(context, R.drawable.zanim_message_bg_target) as NinePatchDrawable
            MessageVideoItemViewHolder(
                view,
                if (isSelf()) selfBackground else targetBackground,
                userSelect,
                resend)
        }
    }

}
