/*
 * Creates paging data sources that all share one message list, so a source built after an
 * invalidation starts from the messages already held. dataSourceGenerate builds the source when it
 * is set; otherwise a ConversationDataSource is built from dataSourceParam, and create throws
 * IllegalArgumentException if both are null. Each new source goes to dataSourceFetcher, so its
 * holder can reach the current instance.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import androidx.paging.DataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class ConversationDataSourceFactory(
        private val dataSourceParam: ConversationDataSourceParam? = null,
        private val dataSourceGenerate: ((List<MessageEntity>) -> BaseConversationDataSource<*>)? = null
) : DataSource.Factory<Any, MessageEntity>() {

    private val messageList = mutableListOf<MessageEntity>()

    var dataSourceFetcher: DataSourceFetcher? = null

    override fun create(): DataSource<Any, MessageEntity> {

        val dataSource = dataSourceGenerate?.invoke(messageList)
                ?: ConversationDataSource(messageList, dataSourceParam
                        ?: throw IllegalArgumentException("dataSourceParam null"))

        dataSourceFetcher?.onDataSourceFetched(dataSource)
        return dataSource as DataSource<Any, MessageEntity>
    }

    interface DataSourceFetcher {
        fun <T : BaseConversationDataSource<*>> onDataSourceFetched(dataSource: T)
    }
}
