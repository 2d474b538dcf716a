/*
 * String permission keys, matched by exact string equality against the list IMPermissionManager
 * fetches.
 */
package com.youzan.mobile.zanim.impermission

object IMPermissionType {

    const val PERMISSION_IM = "109"
    const val PERMISSION_INVITE_COMMENT = "109106101105101"
    const val PERMISSION_QUICK_REPLY = "109106101103102"
    const val PERMISSION_AUTO_ALLOCATE = "109102101"
    const val PERMISSION_RECEPTION_STATUS = "109102102101"
    const val PERMISSION_SUMMARY = "109102107"

}
