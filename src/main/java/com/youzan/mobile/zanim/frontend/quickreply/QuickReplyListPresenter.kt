/*
 * Holds the paged quick-reply streams for the list fragments and handles a chosen reply. The
 * frequency-ordered stream and the default-admin stream are built once at construction and live as
 * long as the ViewModel. Per-admin streams are built fresh on each request. onSelect and onSend
 * both raise the reply's usage count off the main thread. They then broadcast its message text
 * inside the app with different actions.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class QuickReplyListPresenter(app: Application, private val repository: QuickReplyRepository)
    : AndroidViewModel(app), QuickReplySelectListener {


    private val localBroadcastManager = LocalBroadcastManager.getInstance(app)

    private fun increaseCount(id: Long) {
        // Work runs on the io scheduler, and both the result and any error are dropped, so callers
        // never learn whether the count changed.
        repository.increaseCount(id).subscribeOn(Schedulers.io()).subscribe({

        }, {

        })
    }

    val frequentlyQuickReplyDataSource: DataSource.Factory<Int, QuickReply> = repository.getAllQuickReplyByFrequency()

    /**
     * Pages hold 30 items, the first load asks for 90 (30 * 3), and a new page is fetched once
     * reading comes within 2 items of the loaded edge. Placeholders are off, so the list size
     * equals the number of items loaded so far.
     */
    private val frequentlyData = LivePagedListBuilder(
            frequentlyQuickReplyDataSource,
            PagedList.Config.Builder()
                    .setPageSize(30)
                    .setPrefetchDistance(2)
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(30 * 3)
                    .build())
            .build()

    val frequentlyQuickReply: LiveData<PagedList<QuickReply>>
        get() = frequentlyData


    /**
     * Called with no argument, so the repository's default adminId of "0" applies.
     */
    val groupQuickReplyDataSource: DataSource.Factory<Int, QuickReply> = repository.getAllQuickReplyByAdminId()

    private val groupData = LivePagedListBuilder(
            groupQuickReplyDataSource,
            PagedList.Config.Builder()
                    .setPageSize(30)
                    .setPrefetchDistance(2)
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(30 * 3)
                    .build())
            .build()

    val groupQuickReplyData: LiveData<PagedList<QuickReply>>
        get() = groupData


    /**
     * Not cached: repeated calls with the same adminId produce separate LiveData instances and
     * separate loads.
     */
    fun getAdminQuickReplyData(adminId: String): LiveData<PagedList<QuickReply>> {
        val dataSource = repository.getAllQuickReplyByAdminId(adminId)
        return LivePagedListBuilder(
                dataSource,
                PagedList.Config.Builder()
                        .setPageSize(30)
                        .setPrefetchDistance(2)
                        .setEnablePlaceholders(false)
                        .setInitialLoadSizeHint(30 * 3)
                        .build())
                .build()
    }

    /**
     * Differs from onSend only in the broadcast action, so receivers tell inserting and sending
     * apart by action.
     */
    override fun onSelect(quickReply: QuickReply) {
        val content = quickReply.message
        increaseCount(quickReply.id)
        val intent = Intent(ACTION_SELECT_QUICKREPLY)
        intent.putExtra(KEY_CONTENT, content)
        localBroadcastManager.sendBroadcast(intent)

    }

    override fun onSend(quickReply: QuickReply) {
        val content = quickReply.message
        increaseCount(quickReply.id)
        val intent = Intent(ACTION_SEND_QUICKREPLY)
        intent.putExtra(KEY_CONTENT, content)
        localBroadcastManager.sendBroadcast(intent)
    }


    companion object {

        const val ACTION_SELECT_QUICKREPLY = "SELECT_QUICKREPLY"

        const val ACTION_SEND_QUICKREPLY = "SEND_QUICKREPLY"

        /**
         * The extra key under which receivers of either action read the reply text.
         */
        const val KEY_CONTENT = "content"

    }
}
