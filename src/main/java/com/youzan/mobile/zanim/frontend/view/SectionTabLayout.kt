/*
 * Keeps a stack of sections, each a title and a data object, and rebuilds every tab from that
 * stack after each change. push adds an untitled level, replaceLast names the newest level and pop
 * drops it. A tab tap trims the stack back to that tab and reports its data to the listener.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Breadcrumb of drill-down levels. Each pushed section holds the list shown at that level; the
 * last section reads "请选择" until replaceLast names it. Tapping an earlier section drops the
 * levels after it and hands its list to the listener.
 */
class SectionTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface SectionChangedListener {
        fun onChanged(t: Any?)
    }

    /**
     * title changes when a level is named or reselected; data stays what push was given.
     */
    private class Section(var title: String, val data: Any?)

    /**
     * The scroll view's only child; render empties and refills it.
     */
    private val container = LinearLayout(context)
    private val sections = mutableListOf<Section>()
    private var listener: SectionChangedListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setSectionChangedListener(listener: SectionChangedListener) {
        this.listener = listener
    }

    fun push(data: Any?) {
        sections.add(Section(DEFAULT_TITLE, data))
        render()
    }

    fun pop() {
        if (sections.isNotEmpty()) {
            sections.removeAt(sections.size - 1)
            render()
        }
    }

    fun replaceLast(title: String) {
        if (sections.isNotEmpty()) {
            sections[sections.size - 1].title = title
            render()
        }
    }

    /**
     * Example: with sections A, B, C, tapping A removes C then B, resets A's title to the default,
     * redraws, and then passes A's data to the listener. Tapping the last tab removes nothing but
     * still resets its title.
     */
    private fun select(index: Int) {
        while (sections.size > index + 1) {
            sections.removeAt(sections.size - 1)
        }
        sections[index].title = DEFAULT_TITLE
        render()
        listener?.onChanged(sections[index].data)
    }

    private fun render() {
        container.removeAllViews()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        for ((index, section) in sections.withIndex()) {
            val tab = TextView(context)
            tab.text = section.title
            tab.setPadding(padding, 0, padding, 0)
            tab.gravity = Gravity.CENTER
            tab.setTextColor(if (index == sections.size - 1) Color.parseColor("#0983F6") else Color.parseColor("#333333"))
            // index is captured per tab, which stays correct because every change rebuilds all
            // tabs.
            tab.setOnClickListener { select(index) }
            container.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Posted so the scroll runs after the new tabs are laid out and the content width includes
        // them, keeping the newest level in view.
        post { fullScroll(FOCUS_RIGHT) }
    }

    companion object {
        private const val DEFAULT_TITLE = "请选择"
    }
}
