/*
 * Shows quick replies in a RecyclerView, with list changes diffed in the background by an
 * AsyncListDiffer that pushes updates back to this adapter. Each row binds one reply. Tapping the
 * row hands the reply to the selectQuickReply callback, and tapping its edit icon opens
 * QuickReplyEditActivity for a result. Long-pressing the row offers a delete menu item that
 * carries the reply id. Row identity follows the reply id, so an edited reply is redrawn in place.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

class QuickReplyListAdapter(private val selectQuickReply: (QuickReply) -> Unit) : RecyclerView.Adapter<QuickReplyListAdapter.ViewHolder>() {

    private lateinit var layoutInflater: LayoutInflater

    private val listAdapterHelper =
        AsyncListDiffer<QuickReply>(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(diffCallback).build())

    /**
     * This counts the differ's current list, which changes only once a submitted list's diff has
     * been applied.
     */
    override fun getItemCount(): Int = listAdapterHelper.currentList.size

    fun setList(list: List<QuickReply>) {
        // The differ ignores a second submit of the same list instance, so a changed list must be
        // a new object to be shown.
        listAdapterHelper.submitList(list)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = listAdapterHelper.currentList[position]
        holder.setup(question)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (!this::layoutInflater.isInitialized)
            layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.zanim_item_quick_reply, parent, false)
        return ViewHolder(view, selectQuickReply)
    }

    class ViewHolder(itemView: View,
                     private val selectQuickReply: (QuickReply) -> Unit) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnCreateContextMenuListener {
        private val titleTextView: TextView = itemView.findViewById(R.id.tv_title)
        private val editImageView: ImageView = itemView.findViewById(R.id.iv_edit)

        /**
         * This is null until the first setup call, and rebinding replaces it, so clicks act on the
         * reply bound last.
         */
        var quickReply: QuickReply? = null

        override fun onClick(v: View) {
            // The row and the icon share this listener, so the clicked view decides between
            // editing and selecting.
            if (v == editImageView) {
                // The row must sit in an Activity, since the result comes back through
                // startActivityForResult.
                val context = v.context as Activity
                val intent = Intent(context, QuickReplyEditActivity::class.java)
                intent.putExtra(QuickReplyEditActivity.KEY_ACTION, QuickReplyEditActivity.ACTION_EDIT)
                intent.putExtra(QuickReplyEditActivity.KEY_ID, quickReply?.id)
                intent.putExtra(QuickReplyEditActivity.KEY_DATA, quickReply?.content)
                context.startActivityForResult(intent, QuickReplyActivity.REQUEST_EDIT_QUICK_REPLY)
            } else {
                selectQuickReply(quickReply!!)
            }
        }

        override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            quickReply?.let {
                // This adds one delete item whose intent holds the reply id under "id", the same
                // key string as KEY_ID; with no bound reply the menu stays empty.
                menu.add(Menu.NONE,
                        Menu.NONE,
                        Menu.NONE,
                        R.string.zanim_delete)
                        .intent = Intent().apply {
                    putExtra("id", it.id)
                }
            }
        }

        fun setup(question: QuickReply) {
            quickReply = question
            val title = question.content
            titleTextView.text = title
            // Listeners are set again on every bind because holders are recycled across positions.
            editImageView.setOnClickListener(this)
            itemView.setOnClickListener(this)
            itemView.setOnCreateContextMenuListener(this)
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<QuickReply>() {
            override fun areItemsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean {
                // For example, old {id 5, "hi"} and new {id 5, "hello"} count as the same item,
                // and the content check below then reports a change, so the row updates instead of
                // being removed and reinserted.
                return oldItem == newItem || oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean {
                return oldItem.content == newItem.content
            }
        }
    }
}
