/*
 * Base view model for conversation screens; it stores whichever data source the factory delivers
 * through the fetcher callback.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.youzan.mobile.zanim.frontend.conversation.repository.BaseConversationDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory

@SuppressLint("CheckResult")
abstract class BaseConversationPresenter(app: Application) : AndroidViewModel(app), ConversationDataSourceFactory.DataSourceFetcher {

    /**
     * Null until onDataSourceFetched runs; each later delivery overwrites it, and its element type
     * is kept only as a star projection.
     */
    var dataSource: BaseConversationDataSource<*>? = null

    override fun <T : BaseConversationDataSource<*>> onDataSourceFetched(dataSource: T) {
        this.dataSource = dataSource
    }
}
