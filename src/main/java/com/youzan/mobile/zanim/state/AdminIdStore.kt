package com.youzan.mobile.zanim.state

/**
 * Admin id and shop id of the authenticated IM session (from the auth reply, reqType 7).
 */
object AdminIdStore {
    var adminId: String? = null

    var kdtId: String? = null
}
