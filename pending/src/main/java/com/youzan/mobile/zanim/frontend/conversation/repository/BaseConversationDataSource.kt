package com.youzan.mobile.zanim.frontend.conversation.repository

import c.s.PageKeyedDataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

abstract class BaseConversationDataSource<Key> : PageKeyedDataSource<Key, MessageEntity>(), IConversationDataSource
