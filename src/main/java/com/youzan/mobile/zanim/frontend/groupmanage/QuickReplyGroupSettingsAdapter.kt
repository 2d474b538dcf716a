/*
 * Shows quick-reply groups as rows that switch between a label and an inline editor for renaming.
 * setList swaps in a new list and redraws all rows. Each holder's bindView first strips the
 * listeners from its last bind, then wires tap-to-edit, delete and clear actions for every group
 * except the built-in default one. A rename is committed when the editor loses focus: a blank name
 * is replaced by a warning text and the editor stays open, while a changed, non-blank name is
 * passed to updateGroup. Deletion is handed to groupDeleteConfirm, and the adapter never edits its
 * own list.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R

class QuickReplyGroupSettingsAdapter(val context: Context, val groupDeleteConfirm: (GroupEntity) -> Unit, val updateGroup: (String, GroupEntity) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list passed to setList by reference; rows read from it by position.
     */
    private var data: List<GroupEntity> = mutableListOf<GroupEntity>()

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GroupSettingsItemViewHolder).bindView(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.zanim_group_settings_item, parent, false)
        return GroupSettingsItemViewHolder(itemView)
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item diff.
     */
    fun setList(list: List<GroupEntity>){
        data = list
        notifyDataSetChanged()
    }

    private fun hideKeyboard(token: View?) {
        token?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token.windowToken, 0)
        }
    }

    private fun showKeyboard(token: View?) {
        token?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(token, 0)
        }
    }

    /**
     * Declared inner so the holder can use the adapter's context, callbacks and keyboard helpers.
     */
    inner class GroupSettingsItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Last committed name for this row, so updateGroup runs only when the text differs from
         * the previous commit.
         */
        private var oldName = ""

        private var textWatcher: TextWatcher? = null

        private var name: TextView = itemView.findViewById(R.id.name)
        private var nameEdit: EditText = itemView.findViewById(R.id.name_edit)
        private var deleteIcon: ImageView = itemView.findViewById(R.id.delete_icon)
        private val clear: ImageView = itemView.findViewById(R.id.clear)
        private val container: LinearLayout = itemView.findViewById(R.id.container)

        @SuppressLint("SetTextI18n")
        fun bindView(groupEntity: GroupEntity){
            oldName = groupEntity.name
            // Drops listeners and the open editor left from an earlier bind of this recycled holder.
            nameEdit.onFocusChangeListener = null
            textWatcher?.let { nameEdit.removeTextChangedListener(it) }
            textWatcher = null
            clear.setOnClickListener(null)
            name.visibility = View.VISIBLE
            nameEdit.visibility = View.GONE
            name.text = groupEntity.name
            // The default group is recognized by its localized name plus an adminId of -1 or 0,
            // and gets no delete icon and no tap-to-edit.
            if (groupEntity.name == context.getString(R.string.zanim_default_group) && (groupEntity.adminId == -1L || groupEntity.adminId == 0L)){
                deleteIcon.visibility = View.GONE
                container.setOnClickListener(null)
            } else {
                deleteIcon.visibility = View.VISIBLE
                container.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View) {
                        VdsAgent.onClick(this, view)
                        name.visibility=View.GONE
                        nameEdit.visibility=View.VISIBLE
                        nameEdit.setText(name.text)
                        nameEdit.setSelection(name.text.length)
                        // Gaining focus makes the focus listener reset the text to the bound
                        // group's name, so the cursor is placed again afterwards.
                        nameEdit.requestFocus()
                        nameEdit.setSelection(name.length())
                        showKeyboard(nameEdit)
                    }
                })
                deleteIcon.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View) {
                        VdsAgent.onClick(this, view)
                        groupDeleteConfirm(groupEntity)
                    }
                })
                clear.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View) {
                        VdsAgent.onClick(this, view)
                        nameEdit.setText("")
                    }
                })
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Any text other than the warning string turns the color back to black, so
                        // typing over the warning removes its highlight.
                        if (s.toString() != context.getString(R.string.zanim_forbid_empty_group_name)) {
                            nameEdit.setTextColor(Color.BLACK)
                        }
                        // The clear button shows whenever any text is present, including
                        // whitespace only.
                        if (s != null && !s.isEmpty()) {
                            clear.visibility = View.VISIBLE
                        } else {
                            clear.visibility = View.INVISIBLE
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        //Do nothing
                    }
                }
                textWatcher = watcher
                nameEdit.addTextChangedListener(watcher)
                nameEdit.onFocusChangeListener = object : View.OnFocusChangeListener {
                    @Instrumented
                    override fun onFocusChange(view: View, hasFocus: Boolean) {
                        VdsAgent.onFocusChange(this, view, hasFocus)
                        if (hasFocus) {
                            nameEdit.setTextColor(Color.BLACK)
                            // Editing always starts from the name the row was bound with, not from
                            // the label's current text.
                            nameEdit.setText(groupEntity.name)
                        } else {
                            hideKeyboard(nameEdit)
                            val nameEditText = nameEdit.text
                            // A name of only whitespace counts as empty: the warning text is shown
                            // in the keyword color and the editor stays visible, so nothing is
                            // sent.
                            if (TextUtils.isEmpty(nameEditText.trim())) {
                                nameEdit.setText(context.getString(R.string.zanim_forbid_empty_group_name))
                                nameEdit.setTextColor(itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color))
                            } else {
                                name.visibility=View.VISIBLE
                                nameEdit.visibility=View.GONE
                                name.text = nameEdit.text
                                nameEdit.setTextColor(Color.BLACK)
                                // Example: a row bound as "A" and renamed to "B" calls
                                // updateGroup("B", group) and sets oldName to "B"; leaving focus
                                // again with "B" calls nothing.
                                if (oldName != name.text.toString()) {
                                    updateGroup(name.text.toString(), groupEntity)
                                    oldName = name.text.toString()
                                }
                                clear.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }
}
