/*
 * Lays out children added through addView(View) in a grid where each child takes weight 1 in an
 * undefined column, so the items share the width evenly. Each child also gets a 10dp top margin,
 * and a child that is still attached to another parent is detached first.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout

class InputToolboxView : GridLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun addView(child: View) {
        var lp = child.layoutParams;
        // Only GridLayout params, or none, are accepted. Params the child already has are changed
        // in place.
        if (lp != null && lp !is LayoutParams) {
            throw IllegalArgumentException("Should use GridLayout.LayoutParams")
        }
        if (lp == null) {
            lp = generateDefaultLayoutParams()
        }
        val gridLp = lp as LayoutParams
        gridLp.columnSpec = spec(UNDEFINED, 1f)
        gridLp.topMargin = dip2Px(10f)
        if(child.parent!=null){
            (child.parent as ViewGroup).removeView(child)
        }
        super.addView(child, gridLp)
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    private fun dip2Px(dipValue: Float): Int {
        val scale = this.context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}
