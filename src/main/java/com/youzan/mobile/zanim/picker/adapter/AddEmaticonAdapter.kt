/*
 * Feeds a media grid whose position 0 is a camera header and every later row shows one entry of
 * allMediaList. Tapping the header opens the media picker, with results returned to the hosting
 * activity. In edit mode, tapping a grid item flips its isChecked flag and adds it to or removes
 * it from pickMediaList. After each change, the picks are renumbered in pick order and reported to
 * the OnPickChangedListener. notifyCheckChanged copies pick numbers onto the displayed entries and
 * stores each entry's position on its pick, and subSelectPosition uses that stored position to
 * refresh rows.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity


class AddEmaticonAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter position p shows allMediaList[p - 1], because the header takes position 0.
     */
    val allMediaList: MutableList<MediaEntity> = mutableListOf()
    /**
     * Holds picks in the order they were made; after renumbering, each pick's number is its
     * 1-based place here.
     */
    val pickMediaList: MutableList<MediaEntity> = mutableListOf()
    /**
     * Only when true do items show the check area and react to taps; setting it does not rebind
     * rows by itself.
     */
    var isEdit = false
    private var onPicktChangedListener: OnPickChangedListener? = null

    fun setOnPickChangedListener(onPickChangedListener: OnPickChangedListener) {
        this.onPicktChangedListener = onPickChangedListener
    }

    fun setAllMediaList(medias: List<MediaEntity>) {
        allMediaList.clear()
        allMediaList.addAll(medias)
        notifyDataSetChanged()
    }

    /**
     * Replaces and renumbers the picks and notifies the listener, but leaves the entries'
     * isChecked flags as they are.
     */
    fun setPickMediaList(medias: List<MediaEntity>) {
        pickMediaList.clear()
        pickMediaList.addAll(medias)
        subSelectPosition()
        onPicktChangedListener?.onChange(pickMediaList)
    }

    /**
     * Numbers picks 1..n in list order, so removing the middle one of three leaves numbers 1 and
     * 2. It refreshes whichever row each pick's position field names.
     */
    fun subSelectPosition() {
        for (index in 0 until pickMediaList.size) {
            val media = pickMediaList[index]
            media.number = index + 1
            notifyItemChanged(media.position)
        }
    }

    // 1: camera header, 2: picture
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 1
        } else {
            return 2
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still shows one item.
        return allMediaList.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_add_ematicon, parent, false)
            return HeaderViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_grid_media, parent, false)
            return ContentViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == 1) {
            val holder = holder as HeaderViewHolder
            // Opens the picker for up to 9 images; the cast below throws if the adapter was built
            // with a non-Activity context.
            holder.itemView.srl_camera.setOnClickListener {
                PictureMedia.with()
                        .theme(MediaOption.THEME_BLUE)
                        .fileType(MimeType.ofImage())
                        .maxPickNumber(9)
                        .minPickNumber(0)
                        .spanCount(4)
                        .enablePreview(true)
                        .enableCamera(true)
                        .enableAnimation(true)
                        .enableCompress(true)
                        .compressPictureFilterSize(1024)
                        .compressVideoFilterSize(2018)
                        .thumbnailHeight(160)
                        .thumbnailWidth(160)
                        .enableClickSound(false)
                        .pickedMediaList(arrayListOf())
                        .videoFilterTime(15)
                        .mediaFilterSize(10485760)
                        .screening(false)
                        .start(context as Activity, 1, AddEmoticonActivity.REQUEST_CODE)
            }

        } else {
            val holder = holder as ContentViewHolder
            val media = allMediaList[position - 1]
            val path = media.localPath
            // Matches picks by local path, while removal in changeCheckboxState matches by id.
            notifyCheckChanged(holder, media)
            holder.itemView.sr_layout.setBackgroundResource(R.drawable.zanim_ic_gird_border)
            if (!path.isNullOrEmpty()) {
                val widthDp = 150f
                val heightDp = 150f
                // Converts the 150dp load size to pixels for the current screen density.
                val widthPx = dip2px(context, widthDp)
                val heightPx = dip2px(context, heightDp)
                IMGlide.with(holder.itemView.iv_picture)
                        .load(path)
                        .override(widthPx, heightPx)
                        .into(holder.itemView.iv_picture)
            }
            if (isEdit) {
                holder.itemView.ll_check.visibility = View.VISIBLE
            } else {
                holder.itemView.ll_check.visibility = View.GONE
            }
            holder.itemView.tv_check.isSelected = media.isChecked
            if (media.isChecked) {
                holder.itemView.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_black_4), android.graphics.PorterDuff.Mode.SRC_ATOP)
            } else {
                holder.itemView.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_black_5), android.graphics.PorterDuff.Mode.SRC_ATOP)
            }
            // Taps on items are ignored unless edit mode is on.
            holder.itemView.setOnClickListener {
                if (isEdit) {
                    changeCheckboxState(holder, media)
                }
            }
        }
    }

    private fun notifyCheckChanged(viewHolder: ContentViewHolder, imageBean: MediaEntity) {
        // Clears the check label on every bind; the copied number is not shown here.
        viewHolder.itemView.tv_check.text = ""
        pickMediaList.forEach {
            if (it.localPath == imageBean.localPath) {
                imageBean.number = it.number
                it.position = imageBean.position
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun changeCheckboxState(contentHolder: ContentViewHolder, media: MediaEntity) {
        // The state before the flip picks the branch: a pick that was checked is removed,
        // otherwise it is added.
        val isChecked = media.isChecked
        media.isChecked = !media.isChecked
        if (isChecked) {
            for (it in pickMediaList) {
                if (it.id == media.id) {
                    // Breaking right after remove stops the loop from iterating further over the
                    // list it just changed; renumbering fills the gap.
                    pickMediaList.remove(it)
                    subSelectPosition()
                    break
                }
            }
        } else {
            // Appending at the end makes the new pick's number equal the list size, so a third
            // pick gets 3.
            pickMediaList.add(media)
            media.number = pickMediaList.size
        }
        // Passes the new checked state so the tint changes at once, before the rebind below.
        selectImage(contentHolder, !isChecked, false)
        notifyItemChanged(contentHolder.adapterPosition)
        // The listener receives the adapter's own pick list, not a copy.
        onPicktChangedListener?.onChange(pickMediaList)
    }

    /**
     * 选择按钮更新
     */
    private fun selectImage(holder: ContentViewHolder, isChecked: Boolean, isAnim: Boolean) {
        holder.itemView.tv_check.isSelected = isChecked
        if (isChecked) {
            holder.itemView.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_black_4), android.graphics.PorterDuff.Mode.SRC_ATOP)
        } else {
            holder.itemView.iv_picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_black_5), android.graphics.PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun isSelected(image: MediaEntity): Boolean {
        // With no picks, the loop body never runs and the result is false.
        pickMediaList.forEach {
            // This returns false if the given image has no local path. Only otherwise does an id
            // match count.
            if (TextUtils.isEmpty(image.localPath)) {
                return false
            } else if (it.id == image.id) {
                return true
            }
        }
        return false
    }

    inner class ContentViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView)
    inner class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, density 1.5 gives 150
     * × 1.5 + 0.5 = 225.5, which becomes 225.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Called after every change to the picks, with the full current list in pick order.
     */
    interface OnPickChangedListener {
        fun onChange(pickList: List<MediaEntity>)
    }
}
