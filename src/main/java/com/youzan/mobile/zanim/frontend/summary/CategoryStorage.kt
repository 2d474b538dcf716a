/*
 * Keeps Bundles in memory, keyed by conversation id, for the life of the process; load and clear
 * return null when nothing is stored under that id.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.os.Bundle

object CategoryStorage {

    private val storage = HashMap<Long, Bundle>()

    fun load(consultId: Long): Bundle? = storage[consultId]
    fun save(conversationId: Long, data: Bundle) {
        storage[conversationId] = data
    }

    fun clear(conversationId: Long): Bundle? = storage.remove(conversationId)

}
