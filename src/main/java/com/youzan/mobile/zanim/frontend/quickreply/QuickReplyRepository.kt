/*
 * Contract for quick-reply storage. Paged queries return DataSource.Factory objects that
 * LivePagedListBuilder turns into LiveData. Other reads and all writes return RxJava types, which
 * do no work until they are subscribed.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import androidx.paging.DataSource
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface QuickReplyRepository {
    fun getAllQuickReply(): Maybe<List<QuickReply>>

    fun getQuickReplyByGroupId(groupId: Long): androidx.paging.DataSource.Factory<Int, QuickReply>

    fun getGroupList(): Flowable<List<GroupEntity>>

    fun getAllQuickReplyByGroupName(teamId: Long, name: String): Flowable<List<QuickReply>>

    fun getAllQuickReplyByGroupId(teamId: Long, groupId: Long): Flowable<List<QuickReply>>

    fun getAllQuickReplyByFrequency(): androidx.paging.DataSource.Factory<Int, QuickReply>

    fun getAllQuickReplyByWeight(): Flowable<List<QuickReply>>

    /**
     * The presenter subscribes without reading the emitted Int, so only the side effect matters to
     * it.
     */
    fun increaseCount(id: Long): Observable<Int>

    /**
     * Callers that omit adminId get "0", as the presenter's group stream does.
     */
    fun getAllQuickReplyByAdminId(adminId: String = "0"): androidx.paging.DataSource.Factory<Int, QuickReply>


    fun deleteReplyById(id: List<Long>): Observable<Int>

    fun deleteReply(quickReply: List<QuickReply>): Observable<Int>

    fun updateChangeList(quickReply: List<QuickReply>): Observable<List<Long>>

    fun addQuickReply(quickReply: QuickReply): Observable<Long>

    fun searchKeyword(keyword: String): Single<List<QuickReply>>
    fun searchKeywordInline(keyword: String): Single<List<QuickReply>>

    fun getTeamMaxVersion(): Maybe<List<QuickReply>>

    fun getPersonalMaxVersion(): Maybe<List<QuickReply>>

}
