/*
 * Sets the QR bitmap, which may be null, on the dialog's codeImage from the UI thread.
 */
package app.share.dialog

import android.graphics.Bitmap

internal class QrImageSetter(
  private val parent: QrBitmapTask,
  private val bitmap: Bitmap?
) : ((ShareBatchDialog) -> Unit) {
  override
  fun invoke(it: ShareBatchDialog) {
    parent.dialog.codeImage.setImageBitmap(bitmap)
  }
}
