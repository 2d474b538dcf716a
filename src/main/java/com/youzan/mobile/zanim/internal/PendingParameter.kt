/*
 * Carries a pending request, with equality and hashing based only on reqId.
 */
package com.youzan.mobile.zanim.internal

import android.os.Bundle

internal data class PendingParameter(val what: Int, val reqId: String, val needAuth: Boolean = true, val args: Bundle? = null) {
    /**
     * Two parameters with the same reqId are equal even if what, needAuth or args differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PendingParameter) {
            return other.reqId == reqId
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return reqId.hashCode()
    }
}
