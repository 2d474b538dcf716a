/*
 * Binds one voice message row: setup fills avatar, duration, bar width and send state from a
 * MessageEntity, and tapping the bubble plays the message content through the audio player.
 * Duration is read from the entity's meta map or loaded asynchronously and cached there. setup
 * must run before any click, since the bound message is a lateinit field.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import kotlin.math.ceil

class MessageVoiceItemViewHolder(
        itemView: View,
        private val userSelect: ((MessageEntity) -> Unit)? = null,
        private val resend: ((MessageEntity) -> Unit)? = null
) : BaseViewHolder(itemView), View.OnClickListener {

    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val durationText = itemView.findViewById<TextView>(R.id.tv_duration)
    private val indicator = itemView.findViewById<ImageView>(R.id.iv_indicator)
    private val messageContent = itemView.findViewById<View>(R.id.view_message_content)
    private val voiceDurationView = itemView.findViewById<View>(R.id.view_voice_duration)
    private val DURATION_MAX_LENGTH = itemView.context.resources
            .getDimensionPixelSize(R.dimen.zanim_voice_duration_max)
    private val picasso = Factory.get().picasso

    /**
     * One instance per holder: it is started when the player reports playing and swapped for the
     * static drawable on every other state.
     */
    private val animatableVoiceIndicator =
            ContextCompat.getDrawable(itemView.context, R.drawable.zanim_ic_voice_animate) as AnimationDrawable
    private val normalVoiceIndicator =
            ContextCompat.getDrawable(itemView.context, R.drawable.zanim_ic_voice_indicator_lv2)

    private val audioMetadata = Factory.get().audioMetadata
    private val audioPlayer = Factory.get().audioPlayer

    private val stateContainer = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    /**
     * Null-safe because some layouts may lack this view; its listener is set once here, while the
     * content and avatar get theirs in setup.
     */
    private val stateError = itemView.findViewById<View>(R.id.send_warning).apply {
        this?.setOnClickListener(this@MessageVoiceItemViewHolder)
    }

    private lateinit var message: MessageEntity

    /**
     * 从播放时长换算语音显示长度
     * @param duration 语音时长（单位：s）
     * @return 返回长度（单位：px）
     */
    private fun lengthFromDuration(duration: Long): Int {
        // Linear scale against 60 s, rounded up: with a 300 px max, a 10 s clip gives ceil(300 ×
        // 10/60) = 50 px and a 0 s clip gives 0.
        return ceil(DURATION_MAX_LENGTH * (duration * 1.0 / 60.0)).toInt()
    }

    override fun onClick(v: View?) {
        // Any view other than the warning icon or the avatar, in practice the message content,
        // plays the audio.
        when (v) {
        // 点击重新发送
            stateError -> resend?.invoke(message)
        // 点击用户头像
            avatar -> userSelect?.invoke(message)
        // 点击播放语音
            else -> {
                val url = message.message.content
                audioPlayer.play(url, object : AudioPlayer.OnStateChangedListener {
                    override fun onStateChanged(state: Int) {
                        if (state == AudioPlayer.OnStateChangedListener.STATE_PLAYING) {
                            indicator.setImageDrawable(animatableVoiceIndicator)
                            animatableVoiceIndicator.start()
                        } else {
                            indicator.setImageDrawable(normalVoiceIndicator)
                        }
                    }
                })
            }
        }
    }

    override fun setup(message: MessageEntity) {
        super.setup(message)
        this.message = message

        val url = message.message.content
        val avatarUrl = message.message.senderAvatar
        val deliveryState = message.deliveryState

        // 尝试从 Meta（自定义属性）中获取时长，没有则异步获取，完成后存入 Meta
        (message.meta["MEDIA_DURATION"] as? Long)?.let { duration ->
            durationText.text = String.format("%d\"", duration)
            voiceDurationView.layoutParams.width = lengthFromDuration(duration)
            voiceDurationView.requestLayout()
        } ?: run {
            // Cleared so a recycled holder does not show the previous message's duration; the
            // callback then caches the loaded value in meta for later binds.
            durationText.text = ""
            audioMetadata.load(durationText, url) { duration ->
                message.meta["MEDIA_DURATION"] = duration

                voiceDurationView.layoutParams.width = lengthFromDuration(duration)
                voiceDurationView.requestLayout()
            }
        }

        // 设置用户头像
        if (TextUtils.isEmpty(avatarUrl)) {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar, null)
        } else {
            val uri = Uri.parse(avatarUrl)
            picasso.load(uri)
                    .apply {
                        // Remote avatars are resized to a square of the configured avatar size; an
                        // empty URL uses the bundled default instead.
                        val sizePx = avatar.resources.getDimensionPixelSize(R.dimen.zanim_message_avatar_size)
                        resize(sizePx, sizePx)
                    }
                    .into(avatar, null)
        }

        messageContent.setOnClickListener(this)
        avatar.setOnClickListener(this)

        // 设置消息状态
        stateContainer?.let {
            it.visibility = View.VISIBLE
            // 1 hides the container but keeps its space; 2 shows the warning; any other value,
            // including 0, shows the progress.
            when (deliveryState) {
                // 发送成功
                1 -> {
                    it.visibility = View.INVISIBLE
                    stateError.visibility = View.GONE
                }
                // 发送失败
                2 -> {
                    stateProgress.visibility = View.GONE
                    stateError.visibility = View.VISIBLE
                }
                // 发送中
                else -> {
                    stateProgress.visibility = View.VISIBLE
                    stateError.visibility = View.GONE
                }
            }
        }
    }
}
