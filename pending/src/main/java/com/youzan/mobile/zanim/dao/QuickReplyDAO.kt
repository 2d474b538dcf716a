package com.youzan.mobile.zanim.dao

import c.s.d_2

import com.youzan.mobile.zanim.model.QuickReply

import h.a.f_2
import h.a.j_2
import h.a.x

interface QuickReplyDAO {

    /**
     * There is a list overload and a single-item overload. The list form returns a List<Long> and
     * the single form returns one Long.
     */
    fun insertQuickReply(quickReplyList: List<QuickReply>): List<Long>

    fun insertQuickReply(quickReply: QuickReply): Long

    fun deleteQuickReplyById(ids: List<Long>): Int

    fun deleteQuickReply(quickReply: List<QuickReply>): Int

    fun updateQuickReplyById(id: Long): Int

    fun deleteQuickReplyByGroupId(groupId: Long):Int;

    fun queryXItems(keyword:String): x<List<QuickReply>>

    fun queryXItemsByFrequency(frequency:Int,keyword:String): x<List<QuickReply>>

    fun queryAllOrderByFrequency():d_2.b_2<Int,QuickReply>

    fun queryAllOrderByAdminId(adminId:String):d_2.b_2<Int,QuickReply>


    /**
     * Unlike queryByGroupId, this query also needs a userId, so callers must supply both ids.
     */
    fun queryAllOrderByGroupId(groupId: Long, userId: Long): f_2<List<QuickReply>>

    /**
     * This query takes a group id and a group name together.
     */
    fun queryAllOrderByGroupName(groupId: Long,groupName:String): f_2<List<QuickReply>>


    fun queryAllOrderByWeight(): f_2<List<QuickReply>>

    fun queryAll(): j_2<List<QuickReply>>

    fun queryByGroupId(groupId: Long): d_2.b_2<Int, QuickReply>

    fun queryPersonalMaxVersion(): j_2<List<QuickReply>>

    fun queryTeamMaxVersion(): j_2<List<QuickReply>>
}
