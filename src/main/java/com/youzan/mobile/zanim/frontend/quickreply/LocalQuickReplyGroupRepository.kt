/*
 * Wraps QuickReplyGroupDAO calls in RxJava types whose DAO work runs on the io scheduler. Group
 * lists come back as Flowables straight from the DAO. Each write is an Observable.create that
 * calls the DAO once, emits its return value and completes. The writes are cold: nothing touches
 * the database until a caller subscribes, and an exception thrown by the DAO reaches the
 * subscriber's onError.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class LocalQuickReplyGroupRepository(val dao: QuickReplyGroupDAO) {

    fun getTeamGroupList(): Flowable<List<GroupEntity>> {
        return dao.queryAllTeamGroup()
                .subscribeOn(Schedulers.io())
    }

    fun getPersonalGroupList(): Flowable<List<GroupEntity>> {
        return dao.queryAllPersonalGroup()
                .subscribeOn(Schedulers.io())
    }

    /**
     * Emits the Long list returned by insertQuickReplyGroup for the given groups.
     */
    fun updateGroupList(list: List<GroupEntity>): io.reactivex.Observable<List<Long>> {
        return io.reactivex.Observable.create<List<Long>> {
            it.onNext(dao.insertQuickReplyGroup(list))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun clearGroupData(): io.reactivex.Observable<Int> {
        return io.reactivex.Observable.create<Int> {
            it.onNext(dao.clearGroup())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun deleteGroup(entity: GroupEntity): io.reactivex.Observable<Int> {
        return io.reactivex.Observable.create<Int> {
            it.onNext(dao.deleteGroup(entity))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Passes the group's id together with defaultId to the DAO and emits the Int it returns.
     */
    fun movePersonalReplyToDefault(entity: GroupEntity, defaultId: Long): io.reactivex.Observable<Int> {
        return io.reactivex.Observable.create<Int> {
            it.onNext(dao.movePersonalReplyToDefault(entity.id, defaultId))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Team counterpart of movePersonalReplyToDefault, taking the same id and defaultId arguments.
     */
    fun moveTeamReplyToDefault(entity: GroupEntity, defaultId: Long): io.reactivex.Observable<Int> {
        return io.reactivex.Observable.create<Int> {
            it.onNext(dao.moveTeamReplyToDefault(entity.id, defaultId))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }
}
