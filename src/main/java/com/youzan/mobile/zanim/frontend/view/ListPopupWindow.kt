/*
 * Shows a list of strings in a popup that is as wide as its widest item. Each row's text view
 * passes its position to the caller's listener, and the popup then closes itself. The width is
 * measured once at construction by building every row off screen through the adapter.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R

class ListPopupWindow(activity: Activity, contentsList: List<String>, clickListener: (position: Int) -> Unit) :
    PopupWindow(activity) {

    init {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // Together with the background drawable set below, these settings let touches outside the
        // popup and the back key close it.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // dismiss runs after the caller's callback, so the callback runs while the popup is still
        // showing.
        val contentAdapter = ContentAdapter(activity, contentsList) { position: Int ->
            clickListener.invoke(position)
            dismiss()
        }
        val content: View = LayoutInflater.from(activity).inflate(R.layout.zanim_popup_window_simple_list, null, false)
        val listView = content.findViewById<ListView>(R.id.listview)
        listView.adapter = contentAdapter
        // This replaces the WRAP_CONTENT width set above.
        width = measureContentWidth(contentAdapter, activity)
        animationStyle = android.R.style.Animation_Dialog
        // Elevation is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
        contentView = content
    }

    /**
     * Measures each item with unspecified width and height inside a throwaway FrameLayout and
     * returns the largest measured width. An empty adapter gives 0. A view is passed back for
     * reuse only while consecutive items share a view type, but ContentAdapter inflates a new view
     * anyway.
     */
    private fun measureContentWidth(listAdapter: ListAdapter, context: Context): Int {
        var mMeasureParent: ViewGroup? = null
        var maxWidth = 0
        var itemView: View? = null
        var itemType = 0

        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val count: Int = listAdapter.count
        for (i in 0 until count) {
            val positionType = listAdapter.getItemViewType(i)
            if (positionType != itemType) {
                itemType = positionType
                itemView = null
            }
            if (mMeasureParent == null) {
                mMeasureParent = FrameLayout(context)
            }
            itemView = listAdapter.getView(i, itemView, mMeasureParent)
            itemView!!.measure(widthMeasureSpec, heightMeasureSpec)
            val itemWidth = itemView.measuredWidth
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth
            }
        }

        return maxWidth
    }


    /**
     * The ArrayAdapter base gets no items. The count and the rows come from contentsList instead.
     */
    class ContentAdapter(val activity: Activity, val contentsList: List<String>, val clickListener: (position: Int) -> Unit) :
        ArrayAdapter<String>(
            activity.applicationContext,
            R.layout.zanim_item_popup_window_simple_text
        ) {

        override fun getCount(): Int {
            return contentsList.size
        }

        /**
         * Inflates a new row on every call and ignores convertView, which the lint suppression
         * covers.
         */
        @SuppressLint("ViewHolder")
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val itemView: View =
                LayoutInflater.from(activity).inflate(
                    R.layout.zanim_item_popup_window_simple_text,
                    parent,
                    false
                )
            val contentTextView: TextView = itemView.findViewById(R.id.content)
            contentTextView.text = contentsList[position]
            // The click is handled on the text view rather than through the list's item click. It
            // goes to VdsAgent.onClick before the position is passed on.
            contentTextView.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this, v)
                    clickListener.invoke(position)
                }
            })
            return itemView
        }
    }
}
