/*
 * Lets the user review and copy share text built from a ShareInfo. onCreate builds the text,
 * stores it in copyText and shows it in the edit field. CopyTextWatcher keeps copyText in step
 * with later edits, and the save click passes copyText to ShareDispatcher as a clipboard share.
 * The lateinit views are bound in onCreate, so nothing may use them before the dialog is created.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.util.ResourceUtils
import app.common.util.StringUtils2
import app.common.util.ToastUtils
import app.share.ShareDispatcher
import app.share.model.MusicShareParams
import app.share.model.SharePlatform
import app.upload.PriceFormatter
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.hunterview.R
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo

class CopyLinkDialog(private val activity: Activity, private val shareInfo: ShareInfo) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {
   val contentView = LayoutInflater.from(context).inflate(com.youzan.mobile.youzanke.R.layout.pw_shop_copy, null)

   lateinit var backButton: ImageView
   lateinit var contentEdit: EditText
   lateinit var saveButton: TextView

  /**
   * Empty until onCreate fills it; after that it holds the last non-empty text of the edit field.
   */
  var copyText = ""

  @Instrumented
  override fun onClick(it: View) {
    VdsAgent.onClick(this, it)
    when {
      it == backButton -> dismiss()
      // The text travels in the musicUrl field with the clipboard platform, and lyrics carries the
      // success message. The dialog closes only if share does not throw; otherwise a failure toast
      // is shown and the dialog stays open.
      it == saveButton -> try {
        var params = MusicShareParams()
        params.activity = activity
        params.platform = SharePlatform.CLIPBOARD
        params.musicUrl = copyText
        params.autoPlay = true
        params.lyrics = ResourceUtils.getString(com.youzan.mobile.youzanke.R.string.copy_to_clipboard_success)
        ShareDispatcher.INSTANCE.share(params)
        dismiss()
      } catch (e: Exception) {
        e.printStackTrace()
        ToastUtils.showToastResource(com.youzan.mobile.youzanke.R.string.copy_failed)
      }
    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(contentView)

    if (StringUtils2.equals(Build.BRAND, "Nokia")) {
      window!!.setWindowAnimations(com.youzan.mobile.youzanke.R.style.FadeIn_Out)
    } else {
      window!!.setWindowAnimations(R.style.AnimBottom)
      window!!.setGravity(Gravity.BOTTOM)
    }

    val params = window?.attributes
    if (params != null) {
      params.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
    if (params != null) {
      // Height is 80% of the display height, truncated: a 2000 px display gives 1600.
      params.height = (activity.windowManager.defaultDisplay.height * 0.8).toInt()
    }
    window?.attributes = params

    backButton = contentView.findViewById(com.youzan.mobile.youzanke.R.id.iv_back)
    contentEdit = contentView.findViewById(com.youzan.mobile.youzanke.R.id.edit_content)
    saveButton = contentView.findViewById(com.youzan.mobile.youzanke.R.id.tv_save)

    saveButton.setOnClickListener(this)
    backButton.setOnClickListener(this)

    // The watcher is attached before setText, so the setText below also passes through it and
    // writes the same text into copyText.
    contentEdit.addTextChangedListener(CopyTextWatcher(this))

    /*              要复制的进来*/
    var copyText: String
    if (shareInfo.isBatch) {
      copyText = "${shareInfo.name}" +
        "好货推荐\n" +
        "精心挑选，好货还优惠\n" +
        "好货链接戳我 ${shareInfo.link}"
    } else {
      // Only a positive priceAfterCoupon adds the coupon-price line. Zero or below leaves
      // couponString empty, so the text has three lines instead of four.
      val afterCoupon = shareInfo.priceAfterCoupon > 0
      val couponString = if (afterCoupon) {
        "【券后价】" +
          PriceFormatter.formatYuanPrice(shareInfo.priceAfterCoupon) +
          "\n"
      } else {
        ""
      }
      copyText = "${shareInfo.title}\n" +
        "【在售价】" +
        PriceFormatter.formatYuanPrice(shareInfo.price) +
        "\n" + couponString +
        "【下单链接】" +
        "${shareInfo.link}"
    }
    this.copyText = copyText
    contentEdit.setText(this.copyText)

  }
}
