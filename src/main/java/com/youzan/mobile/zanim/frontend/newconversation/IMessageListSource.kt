/*
 * Gives access to the conversation messages both as a plain list and as observable paged LiveData
 * for the list view.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import androidx.lifecycle.LiveData

import androidx.paging.PagedList

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

interface IMessageListSource {
    fun messages(): List<MessageEntity>
    fun dataSource(): LiveData<PagedList<MessageEntity>>
}
