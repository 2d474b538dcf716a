/*
 * Storage contract for quick replies, covering batch and single inserts, deletes by id, entity or
 * group, an update by id, and filtered or ordered queries. The return type sets how results
 * arrive: Single and Maybe deliver one result, Flowable can emit many times, and
 * DataSource.Factory feeds a Paging list with Int keys. Callers choose the query that matches the
 * screen, either a one-off keyword search or a live or paged list.
 */
package com.youzan.mobile.zanim.dao

import androidx.paging.DataSource

import com.youzan.mobile.zanim.model.QuickReply

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

interface QuickReplyDAO {

    fun insertQuickReply(quickReplyList: List<QuickReply>): List<Long>

    fun insertQuickReply(quickReply: QuickReply): Long

    fun deleteQuickReplyById(ids: List<Long>): Int

    fun deleteQuickReply(quickReply: List<QuickReply>): Int

    fun updateQuickReplyById(id: Long): Int

    fun deleteQuickReplyByGroupId(groupId: Long):Int;

    /**
     * Keyword search delivered once as a Single, so later changes to the stored replies are not
     * pushed to the caller.
     */
    fun queryXItems(keyword:String): Single<List<QuickReply>>

    fun queryXItemsByFrequency(frequency:Int,keyword:String): Single<List<QuickReply>>

    /**
     * These factories let a Paging list load replies in pages instead of all at once.
     */
    fun queryAllOrderByFrequency():DataSource.Factory<Int,QuickReply>

    fun queryAllOrderByAdminId(adminId:String):DataSource.Factory<Int,QuickReply>


    fun queryAllOrderByGroupId(groupId: Long, userId: Long): Flowable<List<QuickReply>>

    fun queryAllOrderByGroupName(groupId: Long,groupName:String): Flowable<List<QuickReply>>


    fun queryAllOrderByWeight(): Flowable<List<QuickReply>>

    fun queryAll(): Maybe<List<QuickReply>>

    fun queryByGroupId(groupId: Long): DataSource.Factory<Int, QuickReply>

    fun queryPersonalMaxVersion(): Maybe<List<QuickReply>>

    fun queryTeamMaxVersion(): Maybe<List<QuickReply>>
}
