/*
 * A LinearLayout that inflates a layout holding a ViewPager and an IMCirclePagerIndicator, then
 * fills the pager through setUp. Nothing appears until setUp is called. Each call to setUp
 * installs a fresh ToolBoxPagerAdapter for the given tools and rebinds the indicator to the pager.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox

class ToolBoxPagerView : LinearLayout {

    private val viewPager: ViewPager
    private val pagerIndicator: IMCirclePagerIndicator

    /**
     * Both shorter constructors delegate here, so every construction path inflates the layout and
     * binds the two views.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.zanim_layout_input_toolbox_grid, this)

        viewPager = view.findViewById(R.id.tool_box_pager)
        pagerIndicator = view.findViewById(R.id.toolbox_pager_indicator)
    }

    fun setUp(toolBoxs: List<ToolBox>) {
        viewPager.adapter = ToolBoxPagerAdapter(context, toolBoxs)
        pagerIndicator.setViewPager(viewPager)
        // More than 8 tools means more than one page. INVISIBLE keeps the indicator's space, so
        // the layout does not shift between one page and several.
        pagerIndicator.visibility = if (toolBoxs.size > 8) View.VISIBLE else View.INVISIBLE
    }

}
