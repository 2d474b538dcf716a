/*
 * Combines key-paged loading of MessageEntity items with the IConversationDataSource operations,
 * as the type the factory creates and reports.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import androidx.paging.PageKeyedDataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

abstract class BaseConversationDataSource<Key> : PageKeyedDataSource<Key, MessageEntity>(), IConversationDataSource
