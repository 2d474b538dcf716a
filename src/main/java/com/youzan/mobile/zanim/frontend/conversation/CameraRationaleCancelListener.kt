/*
 * Cancels a pending camera permission request when a button on its rationale dialog is clicked.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.DialogInterface
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import permissions.dispatcher.PermissionRequest

/**
 * 相机权限说明弹窗: 取消请求
 *
 */

internal class CameraRationaleCancelListener(private val request: PermissionRequest) : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The click is reported to the GrowingIO agent first, then the request is cancelled.
        VdsAgent.onClick(this, dialog, which)
        request.cancel()
    }
}
