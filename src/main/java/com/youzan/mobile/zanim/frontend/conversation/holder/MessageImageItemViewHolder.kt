/*
 * Binds an image message. It loads the sender avatar with Picasso and the picture with IMGlide,
 * into either the regular image view or a GIF view inflated lazily from a ViewStub. It shows send
 * progress or an error marker according to the delivery state. Taps go to constructor callbacks:
 * the image opens showImages after the keyboard is hidden, the error marker calls resend, and the
 * avatar calls userSelect. Each setup replaces the stored entity, so callbacks get the last bound
 * message.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.squareup.picasso.Picasso
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.ChatImageView

class MessageImageItemViewHolder(
    view: View,
    private val mask: NinePatchDrawable,
    private val showThumbnail: Boolean = true,
    private val showImages: (entity: MessageEntity) -> Unit,
    private val userSelect: ((entity: MessageEntity) -> Unit)? = null,
    private val resend: ((entity: MessageEntity) -> Unit)? = null
) : BaseViewHolder(view), View.OnClickListener {

    private lateinit var message: MessageEntity
    val image: ChatImageView = view.findViewById(R.id.message_image)
    val avatar: ImageView = view.findViewById(R.id.avatar)
    /**
     * Posts on the main looper, so showImages runs on the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds between hiding the keyboard and opening the images.
     */
    private val keyboardHiddenDelay = 100L

    /**
     * The container may be missing from a layout; when it is, setup stops before touching any of
     * the state views.
     */
    private val stateContainer = view.findViewById<View>(R.id.send_state)
    private val stateProgress = view.findViewById<View>(R.id.send_state_progress)
    private val stateError = view.findViewById<View>(R.id.send_warning)
    private val picasso: Picasso = Factory.get().picasso

    init {
        stateError?.setOnClickListener(this)
        val paint = mask.paint
        // With DST_IN, drawing this nine-patch over an image keeps only the image pixels that lie
        // under the mask's opaque areas.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private fun imageOffsetInContainer(view: ChatImageView): Rect {
        val rect = Rect()
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        rect.offset(0, location[1])
        return rect
    }

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        when {
            v == image -> {
                // The keyboard is hidden first and showImages runs after keyboardHiddenDelay. The
                // runnable uses the message captured at tap time, so a rebind within the delay
                // still opens the tapped entity.
                val tapped = message
                val inputManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(v.windowToken, 0)
                uiHandler.postDelayed(object : Runnable {
                    override fun run() {
                        showImages.invoke(tapped)
                    }
                }, keyboardHiddenDelay)
            }
            v == stateError -> resend?.invoke(message)
            v == avatar -> userSelect?.invoke(message)
        }
    }

    override fun setup(message: MessageEntity) {
        super.setup(message)
        this.message = message
        val imageUrl = message.message.content
        val avatar = message.message.senderAvatar
        val state = message.deliveryState
        if (!TextUtils.isEmpty(avatar)) {
            picasso.load(Uri.parse(avatar)).apply { resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size) }
                .into(this.avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(this.avatar, null)
        }
        // A URL that contains "content" anywhere is loaded as given. For other URLs with
        // showThumbnail set, the path gains a size suffix and the fragment is dropped, so the path
        // /a/b.png becomes /a/b.png!200x200.jpg.
        var thumbnailUri = if (imageUrl.contains("content")) {
            Uri.parse(imageUrl)
        } else {
            Uri.parse(imageUrl).run {
                if (showThumbnail) {
                    toBuilder().path("$path!200x200.jpg").fragment(null).build()
                } else {
                    this
                }
            }
        }
        // The full-size load always uses the original URL. thumbnailUri is only the thumbnail
        // request.
        val finalImage = Uri.parse(imageUrl)
        // A GIF is detected only by the .gif ending, so a URL with a query after the extension
        // takes the regular path.
        if (imageUrl.endsWith(".gif")) {
            // The stub is inflated once per holder. Later GIF binds reuse the inflated view, and a
            // non-null gifImageStub marks that inflation has happened.
            if (gifImageStub == null) {
                gifImageStub = itemView.findViewById(R.id.message_image_gif)
                gifImage = gifImageStub?.inflate() as AppCompatImageView
            }
            gifImage?.also {
                it.visibility = View.VISIBLE
                image.visibility = View.GONE
                IMGlide.with(it).load(finalImage)
                    .thumbnail(IMGlide.with(it).load(thumbnailUri))
                    .into(it)
            } ?: return
        } else {
            // A recycled holder that last showed a GIF must hide that view here, or both views
            // would be visible.
            gifImage?.visibility = View.GONE
            image.visibility = View.VISIBLE
            if (showThumbnail) {
                IMGlide.with(image).load(finalImage).thumbnail(IMGlide.with(image).load(thumbnailUri)).into(image)
            } else {
                IMGlide.with(image).load(finalImage).into(image)
            }
        }

        // These listeners are set on every bind and read the message field, so they act on the
        // current entity.
        this.avatar.setOnClickListener(this)
        image.setOnClickListener(this)
        stateContainer ?: return
        stateContainer.visibility = View.VISIBLE
        // State 1 hides the whole container but keeps its space. State 2 shows only the error
        // marker. Any other value shows only the progress view.
        when (state) {
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
            }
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

    /**
     * These stay null until the first GIF message is bound to this holder.
     */
    private var gifImageStub: ViewStub? = null
    private var gifImage: AppCompatImageView? = null
}
