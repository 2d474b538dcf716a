/*
 * Shows a list of ToolBox entries in an AdapterView, inflating one grid item layout per cell with
 * an icon and a title. The adapter keeps its own list, filled at construction and replaced by
 * updateToolboxList. Every click on a cell's icon goes to the block callback with that cell's view
 * and position.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.youzan.mobile.zanim.R

class ToolboxAdapter(context: Context, toolBox: List<ToolBox>, val block: (View, Int) -> Unit) : BaseAdapter() {

    val context: Context = context

    /**
     * Entries are copied in here, so the shown cells change only through updateToolboxList.
     */
    private val toolBoxList = mutableListOf<ToolBox>()

    private val inflater: LayoutInflater

    init {
        toolBoxList.addAll(toolBox)
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return toolBoxList.size
    }

    override fun getItem(position: Int): Any {
        return toolBoxList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        val view: View
        // A recycled view carries its ViewHolder in tag, so findViewById runs once per inflated
        // cell and not on every bind.
        if (convertView == null) {
            view = inflater.inflate(R.layout.zanim_layout_input_toolbox_grid_item, null, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        val toolbox = toolBoxList[position]

        viewHolder.icon.setImageResource(toolbox.icon)
        viewHolder.title.text = toolbox.title
        // The listener is set again on each bind, so a recycled cell reports its current position
        // rather than the one it had when it was created.
        viewHolder.icon.setOnClickListener {
            block(view, position)
        }

        return view
    }

    class ViewHolder(itemView: View) {

        val icon = itemView.findViewById<AppCompatImageView>(R.id.icon)
        val title = itemView.findViewById<AppCompatTextView>(R.id.title)
    }

    fun updateToolboxList(toolBox: List<ToolBox>) {
        toolBoxList.clear()
        toolBoxList.addAll(toolBox)
        notifyDataSetChanged()
    }
}
