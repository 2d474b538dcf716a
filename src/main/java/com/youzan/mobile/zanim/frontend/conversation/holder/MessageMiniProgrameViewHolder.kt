/*
 * Binds one chat row for a mini-program evaluation message. setup takes the MiniProgramEvaluation
 * from the message meta, loads its cover and title, and sets the send-state widgets from
 * deliveryState. Only the warning icon listens for clicks, and its tap passes the bound message to
 * resend, so setup must run first.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MiniProgramEvaluation

class MessageMiniProgrameViewHolder(
    view: View,
    private val resend: ((MessageEntity) -> Unit)? = null
) : BaseViewHolder(view), View.OnClickListener {
    private val titleView: TextView = view.findViewById(R.id.tv_title)
    private val imageView: ImageView = view.findViewById(R.id.iv_topic)
    private val picasso = Factory.get().picasso
    private lateinit var message: MessageEntity
    private val stateContainer: View = view.findViewById(R.id.send_state)
    private val stateProgress: View = view.findViewById(R.id.send_state_progress)
    private val stateError: View = view.findViewById(R.id.send_warning)

    init {
        stateError.setOnClickListener(this)
    }


    override fun setup(message: MessageEntity) {
        super.setup(message)
        this.message = message
        // The meta entry must be a MiniProgramEvaluation, or the cast throws.
        val messageMiniProgram = message.meta["CONTENT_DATA"] as MiniProgramEvaluation
        val cover = messageMiniProgram.cover
        val title = messageMiniProgram.title

        //send state
        val deliveryState = message.deliveryState

        picasso.load(Uri.parse(cover)).into(imageView)
        titleView.text = title

        // Made visible before the switch, so a row recycled from a sent message can show progress
        // or the warning again. State 1 hides the area, 2 shows only the warning, and any other
        // value shows only progress.
        stateContainer.visibility = View.VISIBLE
        when (deliveryState) {
            // sent
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
            }
            // failed
            2 -> {
                stateError.visibility = View.VISIBLE
                stateProgress.visibility = View.GONE
            }
            else -> {
                stateError.visibility = View.GONE
                stateProgress.visibility = View.VISIBLE
            }
        }

    }


    override fun onClick(v: View) {
        if (v == stateError) {
            resend?.invoke(message)
        }
    }

}
