/*
 * A background job run by doAsync that encodes the link as a QR bitmap and passes it to
 * QrImageSetter on the UI thread. An empty link does nothing, and exceptions are only printed.
 */
package app.share.dialog

import android.graphics.Color
import android.text.TextUtils
import app.upload.QrImageUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class QrBitmapTask(
  val dialog: ShareBatchDialog,
  private val link: String
) : ((AnkoAsyncContext<ShareBatchDialog>) -> Unit) {
  override
  fun invoke(asyncContext: AnkoAsyncContext<ShareBatchDialog>) {
    try {
      if (!TextUtils.isEmpty(link)) {
        val bitmap = QrImageUtils.createQrCode(link, 200, 1, Color.WHITE)
        asyncContext.uiThread(QrImageSetter(this, bitmap))
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
