/*
 * Image message binder: isSelf selects both the row layout and the nine-patch bubble background
 * passed to the holder as a mask, and the thumbnail flag plus viewer, avatar and resend callbacks
 * are forwarded unchanged. showImages is the only required callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.graphics.drawable.NinePatchDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageImageItemViewHolder

abstract class MessageImageItemView(
        private val userSelect: ((MessageEntity) -> Unit)? = null,
        private val showThumbnail: Boolean = true,
        private val showImages: (MessageEntity) -> Unit,
        private val resend: ((MessageEntity) -> Unit)? = null
) : BaseItemView<MessageImageItemViewHolder>() {

    abstract fun isSelf(): Boolean

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageImageItemViewHolder {
        val layoutRes = if (isSelf()) {
            R.layout.zanim_message_item_image_self
        } else {
            R.layout.zanim_message_item_image_target
        }

        // Both backgrounds are fetched each time a holder is created, and each cast requires the
        // resource to be a nine-patch.
        val bgSelf = ContextCompat.getDrawable(layoutInflater.context, R.drawable.zanim_message_bg_self)
                as NinePatchDrawable
        val bgTarget = ContextCompat.getDrawable(layoutInflater.context, R.drawable.zanim_message_bg_target)
                as NinePatchDrawable
        // Self rows get the self bubble and others the target bubble, matching the layout choice
        // above.
        val bg = if (isSelf()) bgSelf else bgTarget

        return layoutInflater.inflate(layoutRes, viewGroup, false).let {
            MessageImageItemViewHolder(
                it,
                mask = bg,
                showThumbnail = showThumbnail,
                showImages = showImages,
                userSelect = userSelect,
                resend = resend
            )
        }
    }
}
