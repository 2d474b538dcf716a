/*
 * Shows the site list in a popup as a RecyclerView fed by a LivePagedList of SiteDataSource pages,
 * with 1 px dividers between rows. The context must be a TransferCustomerActivity, because its
 * LiveData link the parts together. The adapter posts a selection to siteLiveData, and that closes
 * the popup. The data source posts the entry count to siteNumLiveData, and that sets the list
 * height. Every observer is tied to that activity's lifecycle.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppHelper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteListPop(val context: Context) : PopupWindow(context) {

    /**
     * Rows per page. It serves as the page size, the prefetch distance and the initial load hint,
     * and it is also the entry count at which the list switches to a fixed height.
     */
    private val PAGE_SIZE = 7

    /**
     * Fixed list height in dp, converted to pixels with the screen density below; at density 2 it
     * is 616 px.
     */
    private val HEIGHT_IN_DP = 308

    private val siteService = AppHelper.createOauthService(SiteService::class.java)
    private val sitePagedListLiveData: LiveData<PagedList<SiteEntity>>

    init {
        val dataSourceFactory = SiteDataSourceFactory(context, siteService)
        val customContentView = LayoutInflater.from(context).inflate(R.layout.zanim_popup_window_sile_list, null, false)
        val recyclerView = customContentView.findViewById<RecyclerView>(R.id.recycler_view)
        val siteListAdapter = SiteListAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = siteListAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            val mDivider = ColorDrawable(ContextCompat.getColor(context, R.color.zanim_line))

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Reserves 1 px above every row; the line that onDraw draws under each row falls
                // into the gap above the next row.
                outRect!!.set(0, 1, 0, 0)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // Dividers start 15 raw pixels in from the left padding; this inset is not scaled
                // by density.
                val left = parent!!.paddingLeft + 15
                val right = parent.width - parent.paddingRight
                val childCount = parent.childCount
                // Stops one short of the last visible child, so no divider is drawn under the
                // final row on screen.
                for (index in 0 until (childCount - 1)) {
                    val child = parent.getChildAt(index)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + 1
                    mDivider.setBounds(left, top, right, bottom)
                    mDivider.draw(c)
                }
            }

        })

        val pagedListConfig = PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setPrefetchDistance(PAGE_SIZE)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .build()

        // Fetches run on the main thread executor, so the data source's load methods are called on
        // the main thread.
        val mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor()

        sitePagedListLiveData = LivePagedListBuilder(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(mainThreadExecutor)
                .build()

        // This cast throws unless the popup was created with a TransferCustomerActivity; after it,
        // context is used as that activity.
        sitePagedListLiveData.observe(context as TransferCustomerActivity, Observer<PagedList<SiteEntity>> {
            siteListAdapter.submitList(it)
        })
        // A site selected through the adapter closes the popup.
        context.siteLiveData.observe(context, Observer<SiteEntity> {
            dismiss()
        })

        context.siteNumLiveData.observe(context, Observer<Int> {
            // The count includes the extra entry, so 6 server sites give 7 and a fixed 308 dp
            // height; smaller counts let the list wrap its content.
            if (it!! >= PAGE_SIZE) {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (HEIGHT_IN_DP * context.resources.displayMetrics.density).toInt())
                recyclerView.layoutParams = params
            } else {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
                recyclerView.layoutParams = params
            }
        })

        contentView = customContentView
        animationStyle = android.R.style.Animation_Dialog
        isOutsideTouchable = true
        // Being focusable and outside touchable, with a background set, lets a touch outside the
        // popup dismiss it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))

    }

}
