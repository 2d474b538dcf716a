package com.youzan.mobile.zanim.frontend.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks the subject for the next page when the list is scrolled down to its last few items and
 * no page is being loaded.
 */
class LoadMoreDelegate(private val subject: LoadMoreSubject) {

    interface LoadMoreSubject {
        fun isLoading(): Boolean

        fun onLoadMore()
    }

    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val totalCount = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (!subject.isLoading() && lastVisible >= totalCount - VISIBLE_THRESHOLD) {
                    subject.onLoadMore()
                }
            }
        })
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 2
    }
}
