package com.youzan.mobile.zanim.frontend.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the list dividers; a VisibilityProvider can hide the divider below chosen rows.
 */
abstract class BaseDivider : RecyclerView.ItemDecoration() {

    interface VisibilityProvider {
        fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean
    }
}
