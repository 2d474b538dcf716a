/*
 * Passes the dialog's context and contentLayout to QrImageUtils.saveViewImage, then posts a
 * dismiss to the main handler 800 ms later.
 */
package app.share.dialog

import app.upload.QrImageUtils
import app.upload.ThreadUtils

internal class DismissDelayedRunnable(private val dialog: ShopShareDialog) : Runnable {
    override fun run() {
        dialog.apply {
            QrImageUtils.saveViewImage(context, contentLayout)
            ThreadUtils.mainHandler.postDelayed({ dialog.dismiss() },800)
        }
    }
}
