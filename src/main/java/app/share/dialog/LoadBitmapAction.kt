/*
 * Runs inside an AnkoAsyncContext: builds a bitmap from the url with QrImageUtils.createQrCode,
 * then sets it on the host dialog's qrCode view through uiThread.
 */
package app.share.dialog

import android.graphics.Color
import android.text.TextUtils
import app.upload.QrImageUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class LoadBitmapAction(private val host: ShopShareDialog, private val url: String) : Function1<AnkoAsyncContext<ShopShareDialog>, Unit> {
    override fun invoke(ankoAsyncContext: AnkoAsyncContext<ShopShareDialog>) {
        try {
            // An empty or null url skips creation, so qrCode keeps whatever it showed before.
            if (!TextUtils.isEmpty(url)) {
                val codeBitmap = QrImageUtils.createQrCode(url, 200, 2, Color.WHITE)
                ankoAsyncContext.uiThread {
                    host.apply { qrCode.setImageBitmap(codeBitmap) }
                }
            }
        } catch (e: Exception) {
            // Any exception from building the code is only printed, and the image view is left
            // unchanged.
            e.printStackTrace()
        }
    }
}
