/*
 * Storage contract for quick-reply groups. It offers live Flowable queries of all, personal or
 * team groups, bulk insert, delete and clear. Two further calls move the replies of one group into
 * another group id.
 */
package com.youzan.mobile.zanim.dao

import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity

import io.reactivex.Flowable

interface QuickReplyGroupDAO {
    fun queryAll(): Flowable<List<GroupEntity>>

    fun queryAllPersonalGroup(): Flowable<List<GroupEntity>>

    fun queryAllTeamGroup(): Flowable<List<GroupEntity>>

    fun insertQuickReplyGroup(quickReplyGroupList: List<GroupEntity>): List<Long>

    fun deleteGroup(quickReplyGroup: GroupEntity): Int

    fun clearGroup(): Int

    fun movePersonalReplyToDefault(groupId: Long, targetGroupId: Long): Int

    fun moveTeamReplyToDefault(groupId: Long, defaultGroupId: Long): Int
}
