/*
 * Keeps one process-wide UserFactory holding a Room database named after the admin id and kdtId.
 * get returns the current instance, or null before the first register. register replaces the
 * instance whenever either id differs from the current one.
 */
package com.youzan.mobile.zanim

import android.content.Context

import androidx.room.Room

import junit.framework.Assert

class UserFactory private constructor() {

    internal var sRegistered: Boolean = false

    lateinit var zanIMDB: ZanIMDB

    lateinit var adminId: String

    private lateinit var kdtId: String

    companion object {
        @Volatile private var sInstance: UserFactory? = null

        @JvmStatic
        fun get(): UserFactory? = sInstance

        /**
         * Creates the instance and its database, unless one for the same admin and kdtId is
         * already registered.
         */
        @JvmStatic
        fun register(context: Context, adminId: String, kdtId: String) {
            if (sInstance != null && sInstance!!.kdtId == kdtId && sInstance!!.adminId == adminId) return
            val userFactory = UserFactory()
            // setInstance asserts that sRegistered is false, so it must run before sRegistered is
            // set to true; on a fresh instance the check passes.
            userFactory.setInstance(userFactory)
            userFactory.sRegistered = true
            userFactory.adminId = adminId
            userFactory.kdtId = kdtId
            // For adminId "7" and kdtId "42" the database file is zanim_db_7_42, so each account
            // and kdtId pair gets its own database.
            userFactory.zanIMDB = Room
                    .databaseBuilder(context, ZanIMDB::class.java, "zanim_db_" + adminId + "_" + kdtId)
                    .build()
        }
    }

    fun setInstance(userFactory: UserFactory) {
        Assert.assertTrue(!sRegistered)
        sInstance = userFactory
    }
}
