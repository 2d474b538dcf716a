package com.youzan.mobile.zanim.frontend.conversation.repository

/**
 * Page config with page index.
 *
 * @property pageSize page size
 * @property pageIndex page index
 */
data class PageConfig(
        val pageSize: Int,
        val fromIndex: Int = 1,
        var pageIndex: Int = fromIndex
) {
    fun isFirstPager(): Boolean = pageIndex == fromIndex

    fun pagerIndexIncrease() {
        pageIndex++
    }

    fun resetPageIndex() {
        pageIndex = fromIndex
    }
}
