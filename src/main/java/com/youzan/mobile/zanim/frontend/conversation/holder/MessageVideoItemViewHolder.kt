/*
 * Binds one video chat message into a list row: the sender avatar, a thumbnail, a size and
 * duration caption, an upload progress ring and send-state indicators. setup stores the entity in
 * `message`, which onClick later reads, so setup must run before any click is handled. The
 * thumbnail comes from the video's thumb URL if there is one, otherwise from a locally cached
 * image for http media, otherwise from the first frame of a local file. A tap on the thumbnail
 * hides the keyboard and starts VideoActivity after keyboardHiddenDelay; a tap on the warning icon
 * or the avatar passes the message to the resend or userSelect callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.youzan.mobile.zanim.Factory
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.VideoActivity
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.ChatImageView
import com.youzan.mobile.zanim.frontend.view.RoundProgressBar
import com.youzan.mobile.zanim.frontend.view.ScaleView
import com.youzan.mobile.zanim.imAnalysisTrackInternal
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.util.DownloadUtils
import com.youzan.mobile.zanim.util.MediaUtils
import java.io.File
import java.text.DecimalFormat

class MessageVideoItemViewHolder(
        itemView:View,
        private val mask:NinePatchDrawable,
        private val userSelect:((MessageEntity) -> Unit)? = null,
        private val resend:((MessageEntity) -> Unit)? = null) : BaseViewHolder(itemView), View.OnClickListener{
    val imageView: ChatImageView = itemView.findViewById(R.id.message_image) as ChatImageView
    val avatar: ImageView = itemView.findViewById(R.id.avatar) as ImageView
    val picasso = Factory.get().picasso
    private lateinit var message : MessageEntity
    private val uiHandler: Handler = Handler(Looper.getMainLooper())
    val keyboardHiddenDelay = 100L
    private val stateContainer: View? = itemView.findViewById(R.id.send_state)
    private val stateProgress: View? = itemView.findViewById(R.id.send_state_progress)
    private val stateError: View? = itemView.findViewById(R.id.send_warning)
    private val rPBar:RoundProgressBar = itemView.findViewById(R.id.RPBar) as RoundProgressBar
    private val videoPlay:View = itemView.findViewById(R.id.iv_video_play)
    private val msgView : TextView = itemView.findViewById(R.id.tv_msg) as TextView

    /**
     * With DST_IN on the mask's paint, drawing the mask keeps the pixels beneath it only where the
     * mask is opaque. The warning view only gets a listener when this layout has one.
     */
    init {
        stateError?.setOnClickListener(this)
        mask.let {
            val paint = it.paint
            val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            paint.xfermode = porterDuffXfermode
        }
    }

    override fun setup(entity: MessageEntity) {
        super.setup(entity)
        message = entity
        val avatarUrl = message.message.senderAvatar
        val deliveryState = entity.deliveryState
        var messageVideo:MessageVideo ?= null
        if(!message.meta.isEmpty()&&(message.meta["CONTENT_DATA"] != null)) {
            messageVideo =  message.meta["CONTENT_DATA"] as MessageVideo
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso
                    .load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar)
        }
        // Progress drives the overlay: 45 shows the ring and hides the play icon, while 0 and 100
        // hide the ring and show the play icon, because the second check overrides the first.
        rPBar.setProgress(entity.deliveryProgress)
        rPBar.setMax(100)
        if (entity.deliveryProgress > 0) {
            rPBar.setVisibility(View.VISIBLE)
            videoPlay.visibility = View.GONE
        }
        if (entity.deliveryProgress == 100 || entity.deliveryProgress == 0) {
            rPBar.visibility = View.GONE
            videoPlay.visibility = View.VISIBLE
        }
        // The placeholder is loaded first, so a recycled row never keeps the previous message's
        // thumbnail when this one has no video data or no usable image.
        picasso
                .load(R.drawable.zanim_icon_video_empty)
                .into(imageView)
        messageVideo?.let { video ->
            if(!video.thumb.isNullOrEmpty()) {
                picasso
                        .load(video.thumb)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.zanim_icon_video_empty)
                        .into(imageView)
            }else{
                video.media?.let {
                    if (!TextUtils.isEmpty(it)) {
                        // http/https media is remote, anything else is a local file path
                        if (it.startsWith("http") || it.startsWith("https")) {
                            //获取图片路径
                            val imgUrl = DownloadUtils.getFileImgUrl(it);
                            // An empty result leaves the placeholder in place.
                            if (imgUrl.isNotEmpty()) {
                                // The authority is the app package plus ".zanim.fileprovider" and
                                // must match a provider declared in the manifest, or getUriForFile
                                // throws.
                                val uri = FileProvider.getUriForFile(itemView.context, "${itemView.context.applicationInfo.packageName}.zanim.fileprovider", File(imgUrl));
                                picasso
                                        .load(uri)
                                        .into(imageView)
                            }
                        } else {
                            // For a local file the first frame is decoded directly into the view;
                            // if decoding fails, the placeholder stays.
                            val mmr = MediaMetadataRetriever()
                            try {
                                // 根据文件路径获取缩略图
                                mmr.setDataSource(it)
                                // 获得第一帧图片
                                val bmp = mmr.frameAtTime
                                imageView.setImageBitmap(bmp)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // release can throw on its own, so it is caught separately so that
                                // it does not escape the finally block.
                                try {
                                    mmr.release()
                                }catch (e:RuntimeException){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            msgView.visibility = View.GONE
            // Caption from size and duration: a size of 2048 with a positive duration shows
            // "2.00M/" plus MediaUtils.getTime(duration); a size of 0 with a positive duration
            // shows only the time; otherwise the caption is empty and hidden. A null size leaves
            // strMsg null and the view hidden.
            var strMsg : String ?= video.size?.let {
                msgView.visibility = View.VISIBLE
                val size = it.toDouble()
                val sizeInMb = size / 1024
                val df = DecimalFormat("0.00")//格式化小数，不足的补0
                var times = if(video.duration != null) MediaUtils.getTime(video.duration!!) else ""
                if(size > 0 && ((video.duration ?: 0) > 0)){
                    df.format(sizeInMb) + "M"+"/"+times
                }else if(video.duration != null && (video.duration!! > 0)){
                    times
                }else {
                    msgView.visibility = View.GONE
                    ""
                }
            }
            msgView.text = strMsg
        }
        avatar.setOnClickListener(this)
        imageView.setOnClickListener(this)
        // Layouts without a send_state view skip all send-state handling.
        if(stateContainer == null) return
        stateContainer!!.visibility = View.VISIBLE
        // State 2 shows the tappable warning, state 1 hides the container but keeps its space, and
        // any other value shows the spinner; states 1 and 2 also force the play icon over the
        // progress ring.
        when(deliveryState) {
            2 -> {
                stateError!!.visibility = View.VISIBLE
                stateProgress!!.visibility = View.GONE
                rPBar.visibility = View.GONE
                videoPlay.visibility = View.VISIBLE
            }
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError!!.visibility = View.GONE
                rPBar.visibility = View.GONE
                videoPlay.visibility = View.VISIBLE
            }
            else -> {
                stateError!!.visibility = View.GONE
                stateProgress!!.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Copies the child's drawFrame and moves it down by the row's on-screen y position, leaving x
     * unchanged.
     */
    private fun imageOffsetInContainer(child: ScaleView): Rect {
        val outRect = Rect()
        outRect.set(child.drawFrame)
        val containerLoc = IntArray(2)
        itemView.getLocationOnScreen(containerLoc)
        outRect.offset(0, containerLoc[1])
        return outRect
    }

    override fun onClick(v: View) {
        if(v == imageView) {
            // 在键盘隐藏或者已经隐藏的情况下再进入预览界面
            val context = v.context
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(v.windowToken, 0)
            // The message tapped, so a rebind within the delay still opens this video.
            val message = this.message
            uiHandler.postDelayed({

                // The safe cast yields null for missing or non-video data, and the message content
                // is then used as the video URL.
                var messageVideo = message.meta["CONTENT_DATA"] as? MessageVideo
                val intent = Intent(context, VideoActivity::class.java)
                imAnalysisTrackInternal(context, Analysis.ZIM_VIDEOMESSAGE_PLAY_CLICK)
                if (messageVideo?.media == null){
                    intent.putExtra("videoUrl",message.message.content)
                }else {
                    intent.putExtra("videoUrl",messageVideo.media)
                    intent.putExtra("thumb",messageVideo.thumb)
                    intent.putExtra("time",message.message.createTime)
                    // currentTime is multiplied by 1000, treating it as seconds; when it is not
                    // positive, the device clock in milliseconds is used.
                    var time = if(message.message.currentTime > 0) message.message.currentTime * 1000 else System.currentTimeMillis()
                    intent.putExtra("currentTime",time)
                    // validTimeInterval is scaled the same way; the default is 15 days,
                    // 1,296,000,000 ms, kept as a Long.
                    intent.putExtra("interval",if(message.message.validTimeInterval > 0) message.message.validTimeInterval * 1000 else 15 * 24 * 60 * 60 * 1000L )
                    intent.putExtra("size",messageVideo.size)
                }
                context.startActivity(intent)
            },keyboardHiddenDelay)
        }else if(v == stateError){
            // The warning view only exists in layouts with send state, so this branch runs only
            // for those rows.
            resend?.invoke(message)
        } else if (v == avatar){
            userSelect?.invoke(message)
        }
    }

}
