/*
 * Implements QuickReplyRepository by handing each call to QuickReplyDAO, and keeps no state of its
 * own apart from the group DAO. Write operations wrap one synchronous DAO call in
 * Observable.create. Each emits the DAO's return value once, then completes, and runs on the io
 * scheduler. Query methods return the DAO's own streams or paging factories. Only some of them add
 * subscribeOn(io), so the others run wherever the DAO or the caller schedules them. The group DAO
 * is optional: when it is not supplied, the first getGroupList call looks it up and keeps it for
 * later calls.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import androidx.paging.DataSource
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class LocalQuickReplyRepository(
        val quickReplyDAO: QuickReplyDAO,
        var groupDAO: QuickReplyGroupDAO? = null)
    : QuickReplyRepository {
    /**
     * Nothing is inserted until subscription. An exception from insertQuickReply inside create is
     * routed to onError rather than thrown to the caller.
     */
    override fun addQuickReply(quickReply: QuickReply): Observable<Long> {
        return Observable.create<Long> {
            it.onNext(quickReplyDAO.insertQuickReply(quickReply))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returned as the DAO gives it, with no scheduler added here.
     */
    override fun getAllQuickReplyByGroupName(groupId: Long, groupName: String): Flowable<List<QuickReply>> {
        return quickReplyDAO.queryAllOrderByGroupName(groupId, groupName)
    }

    override fun getAllQuickReplyByGroupId(groupId: Long, userId: Long): Flowable<List<QuickReply>> {
        return quickReplyDAO.queryAllOrderByGroupId(groupId, userId)
    }

    /**
     * subscribeOn(io) moves the query off the subscribing thread, and so does the team variant
     * below.
     */
    override fun getPersonalMaxVersion(): Maybe<List<QuickReply>> {
        return quickReplyDAO.queryPersonalMaxVersion().subscribeOn(Schedulers.io())
    }


    override fun getTeamMaxVersion(): Maybe<List<QuickReply>> {
        return quickReplyDAO.queryTeamMaxVersion().subscribeOn(Schedulers.io())
    }


    /**
     * The 3 is passed as the first DAO argument next to the pattern, so a keyword "hi" becomes the
     * query (3, "%hi%").
     */
    override fun searchKeywordInline(keyword: String): Single<List<QuickReply>> {
        // SQL LIKE pattern matching the keyword anywhere
        return quickReplyDAO.queryXItemsByFrequency(3, "%$keyword%")
    }

    /**
     * Emits whatever Int updateQuickReplyById returns for that id.
     */
    override fun increaseCount(id: Long): Observable<Int> {
        return Observable.create<Int> {
            it.onNext(quickReplyDAO.updateQuickReplyById(id))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    override fun getAllQuickReplyByWeight(): Flowable<List<QuickReply>> {
        return quickReplyDAO.queryAllOrderByWeight()
    }

    /**
     * Batch insert through the list overload; the emitted list holds the DAO's Long results for
     * the whole batch.
     */
    override fun updateChangeList(list: List<QuickReply>): Observable<List<Long>> {
        return Observable.create<List<Long>> { emitter ->
            emitter.onNext(quickReplyDAO.insertQuickReply(list))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    override fun deleteReply(list: List<QuickReply>): Observable<Int> {
        return Observable.create<Int> { emitter ->
            emitter.onNext(quickReplyDAO.deleteQuickReply(list))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Deletes by id rather than by entity. The emitted Int is the DAO's return value.
     */
    override fun deleteReplyById(list: List<Long>): Observable<Int> {
        return Observable.create<Int> { emitter ->
            emitter.onNext(quickReplyDAO.deleteQuickReplyById(list))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Not part of the interface, so it is reachable only through this concrete type.
     */
    fun deleteReply(groupId: Long): Observable<Int> {
        return Observable.create<Int> { emitter ->
            emitter.onNext(quickReplyDAO.deleteQuickReplyByGroupId(groupId))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Same "%keyword%" pattern as the inline search, but with no count argument and no scheduler.
     */
    override fun searchKeyword(keyword: String): Single<List<QuickReply>> {
        return quickReplyDAO.queryXItems("%$keyword%")
    }

    override fun getAllQuickReply(): Maybe<List<QuickReply>> {
        return quickReplyDAO.queryAll().subscribeOn(Schedulers.io())
    }

    /**
     * Paging factories are handed to the caller, which builds the PagedList from them; queries run
     * as pages load.
     */
    override fun getAllQuickReplyByAdminId(adminId: String): DataSource.Factory<Int, QuickReply> {
        return quickReplyDAO.queryAllOrderByAdminId(adminId)
    }

    override fun getAllQuickReplyByFrequency(): DataSource.Factory<Int, QuickReply> {
        return quickReplyDAO.queryAllOrderByFrequency()
    }

    override fun getGroupList(): Flowable<List<GroupEntity>> {
        if (groupDAO == null) {
            // Throws NullPointerException synchronously, before any Flowable exists, if
            // UserFactory.get() or its zanIMDB is null. On success the DAO is cached, so later
            // calls skip the lookup.
            groupDAO = UserFactory.get()?.zanIMDB?.quickReplyGroupDao ?: throw NullPointerException()
        }
        // Safe call is needed because groupDAO is a mutable var and cannot be smart-cast.
        return groupDAO?.queryAll() ?: throw NullPointerException()

    }

    override fun getQuickReplyByGroupId(groupId: Long): DataSource.Factory<Int, QuickReply> {
        return quickReplyDAO.queryByGroupId(groupId)
    }
}
