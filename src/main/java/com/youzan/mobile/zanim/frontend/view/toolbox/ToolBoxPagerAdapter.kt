/*
 * Splits a tool list into pages of eight, and shows each page as a four-column GridView inside a
 * ViewPager. Grids are built lazily by getOrCreateView and cached in views by page index, so a
 * page that is shown again reuses its grid. getToolBoxByIndex cuts out the slice of tools for a
 * page. A tap on a cell runs that tool's clickListener. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager re-instantiate every page, and the cached
 * grids are reused when it does.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.viewpager.widget.PagerAdapter
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolboxAdapter

class ToolBoxPagerAdapter(val context: Context, private val toolBoxs: List<ToolBox>) : androidx.viewpager.widget.PagerAdapter() {

    private val views: MutableList<GridView> = mutableListOf()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // each page shows up to 8 tools
    override fun getCount(): Int {
        return if (toolBoxs.isNullOrEmpty()) {
            0
        } else {
            // Rounds up: 17 tools give 17/8 = 2 plus 1 for the remainder, so 3 pages, while 16
            // tools give exactly 2.
            if (toolBoxs.size % 8 > 0) toolBoxs.size/8 + 1 else toolBoxs.size/8
        }
    }

    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val gridView = getOrCreateView(position)
        // A View can have only one parent, so a cached grid still attached elsewhere must be
        // detached before addView, or addView throws.
        val parent = gridView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(gridView)
        }
        container.addView(gridView)
        return gridView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    private fun getOrCreateView(position: Int): GridView {
        // Cached pages are returned as they are, so the tool slice and click callback fixed at
        // creation stay in place.
        val needReturn = position < views.size

        if (needReturn) {
            return views[position]
        }

        // Build any earlier pages first so the new grid lands at its own page index.
        while (views.size < position) {
            getOrCreateView(views.size)
        }

        val view = GridView(context)
        view.numColumns = 4
        view.gravity = Gravity.CENTER
        view.verticalSpacing = view.context.dip2Px(15f)
        view.selector = ColorDrawable(Color.TRANSPARENT)
        val items = getToolBoxByIndex(position)
        // itemPosition counts within this page's slice, so it indexes the captured items list and
        // not the full toolBoxs list.
        view.adapter = ToolboxAdapter(context, items, block = { view, itemPosition ->
            val clickCb = items[itemPosition]
                    .clickListener
            clickCb(view, view.context)
        })
        // Pages are built in index order, so views.size equals position here and this appends.
        views.add(position, view)

        return view
    }

    private fun getToolBoxByIndex(position: Int): List<ToolBox> {
        // Reads getCount, so an index past the last page gets an empty slice.
        val count = count
        if (position >= count) {
            return emptyList()
        }
        // A single page holds at most 8 tools, so the whole list is that page.
        if (count == 1) {
            return toolBoxs
        }

        // The last page takes the remainder: with 17 tools, page 2 is subList(16, 17).
        if (position == count - 1) {
            return toolBoxs.subList(position * 8, toolBoxs.size)
        }

        // A full middle page: page 1 covers indices 8 until 16.
        return toolBoxs.subList(position * 8, position * 8 + 8)
    }
}
