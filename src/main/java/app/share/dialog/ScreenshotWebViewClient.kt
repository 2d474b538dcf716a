/*
 * After the page loads, waits 2 s, swaps the WebView for a captured bitmap, saves the content
 * layout 2 s later and dismisses the dialog 800 ms after that, about 4.8 s in all.
 */
package app.share.dialog

import android.view.View
import app.ui.core.activity.BaseActivity2
import app.upload.QrImageUtils
import app.upload.ThreadUtils
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.smtt.sdk.WebView

class ScreenshotWebViewClient(val dialog: ShareBatchDialog) : WebViewClient() {
  override
  fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)

    ThreadUtils.mainHandler.postDelayed({
      // The flag makes the capture run once even if onPageFinished fires again.
      if (dialog.progressShown) return@postDelayed
      (dialog.activity as BaseActivity2).hideProgressBar()
      val bitmap = QrImageUtils.captureView(dialog.webView)
      dialog.imageView.setImageBitmap(bitmap)
      dialog.imageView.visibility = View.VISIBLE
      dialog.webView.visibility = View.GONE
      dialog.progressShown = true
      ThreadUtils.mainHandler.postDelayed({
        QrImageUtils.saveViewImage(dialog.context, dialog.contentLayout)
        ThreadUtils.mainHandler.postDelayed({
          dialog.dismiss()
        }, 800)
      }, 2000)
    }, 2000)
  }
}
