package com.youzan.mobile.zanim

import androidx.room.Database
import androidx.room.RoomDatabase

import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.mobile.zanim.model.QuickReplyGroup

@Database(entities = [QuickReply::class, QuickReplyGroup::class], version = 2)
abstract class ZanIMDB : RoomDatabase() {

    abstract fun getQuickReplyDAO(): QuickReplyDAO

    abstract fun getQuickReplyGroupDao(): QuickReplyGroupDAO
}
