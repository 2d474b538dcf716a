/*
 * Loads the ShareInfo link in a WebView, builds its QR code off the main thread, and lets
 * ScreenshotWebViewClient turn the loaded page into an image that is saved before the dialog
 * closes. The activity must be a BaseActivity2, because this class and the client both cast it to
 * show and hide the progress bar. The public views and progressShown are shared state that
 * QrImageSetter and ScreenshotWebViewClient read and write, and they are valid only after
 * onCreate.
 */
package app.share.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.util.StringUtils2
import app.ui.core.activity.BaseActivity2
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.hunterview.R
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo
import com.youzan.mobile.youzanke.medium.browser.webview.YZKWebView
import org.jetbrains.anko.doAsync

class ShareBatchDialog(
  val activity: Activity,
  val shareInfo: ShareInfo
) : Dialog(activity, R.style.HunterDialogStyle),
  View.OnClickListener {

  private val contentView: View =
    LayoutInflater.from(context).inflate(com.youzan.mobile.youzanke.R.layout.pw_share_batch, null)

  lateinit var imageView: ImageView
  lateinit var contentLayout: LinearLayout
  lateinit var codeImage: ImageView
  lateinit var webView: YZKWebView
  private lateinit var outLayout: FrameLayout

  /**
   * False until the page has been captured into imageView.
   */
  var progressShown = false

  override
  fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(contentView)

    if (StringUtils2.equals(Build.BRAND, "Nokia")) {
      window!!.setWindowAnimations(com.youzan.mobile.youzanke.R.style.FadeIn_Out)
    } else {
      window!!.setWindowAnimations(R.style.AnimBottom)
      window!!.setGravity(Gravity.BOTTOM)
    }
    val params = window.attributes
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    // Height is 90% of the display height, truncated: 2000 px gives 1800.
    params.height = (activity.windowManager.defaultDisplay.height * 0.9).toInt()
    window.attributes = params

    imageView = contentView.findViewById(com.youzan.mobile.youzanke.R.id.iv_image)
    contentLayout = contentView.findViewById(com.youzan.mobile.youzanke.R.id.ll_content)
    codeImage = contentView.findViewById(com.youzan.mobile.youzanke.R.id.iv_code)
    webView = contentView.findViewById(com.youzan.mobile.youzanke.R.id.yzWebView)
    outLayout = contentView.findViewById(com.youzan.mobile.youzanke.R.id.ll_out)

    (activity as BaseActivity2).showProgressBar()
    // The client is set before loadUrl so that the page's onPageFinished reaches it.
    webView.webViewClient = ScreenshotWebViewClient(
      this
    )
    webView.initSetting()

    // The QR code is built on a background thread while the page loads.
    doAsync(task = QrBitmapTask(this, shareInfo.link))
    val link = shareInfo.link
    webView.loadUrl(link)
    // GrowingIO tracking, reported for whichever WebView base class matches
    if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/browser/webview/YZKWebView", "loadUrl",
        "(Ljava/lang/String;)V", "android/webkit/WebView")) {
      VdsAgent.loadUrl(webView, link)
    } else if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/browser/webview/YZKWebView", "loadUrl",
        "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
      VdsAgent.loadUrl(webView, link)
    }

    outLayout.setOnClickListener(
      DismissClickListener(
        this
      )
    )

    // Stays hidden until the captured bitmap replaces the WebView.
    imageView.visibility = View.GONE

  }

  @Instrumented
  override
  fun onClick(it: View) {
    VdsAgent.onClick(this, it)
  }
}
