/*
 * A Room database with tables for QuickReply and GroupEntity at schema version 1. Room generates
 * the DAO getters, and UserFactory builds one instance per admin and kdtId.
 */
package com.youzan.mobile.zanim

import androidx.room.Database
import androidx.room.RoomDatabase

import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity

@Database(entities = [QuickReply::class, GroupEntity::class], version = 1)
abstract class ZanIMDB : RoomDatabase() {

    abstract val quickReplyDAO: QuickReplyDAO

    abstract val quickReplyGroupDao: QuickReplyGroupDAO
}
