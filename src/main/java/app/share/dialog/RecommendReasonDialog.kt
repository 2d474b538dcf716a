/*
 * Dialog for editing and saving the recommendation reason of one ShopManageInfo item. onCreate
 * sizes the window, binds the views, fills in the title, price and picture, and prefills any
 * existing reason. While the user types, ReasonTextWatcher keeps reasonText current, so the save
 * request sends reasonText rather than reading the edit box. Saving calls
 * ShopManageService.reasonUpdate. On success it notifies the optional ReasonCallback, shows a
 * toast and dismisses; on failure it shows a toast and leaves the dialog open.
 */
package app.share.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.hunterview.R
import com.squareup.picasso.Picasso
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageService
import app.common.util.AppUtils
import app.common.util.ResourceUtils
import app.common.util.StringUtils2
import app.common.util.ToastUtils
import app.network.error.ApiErrorSubscriber
import app.remote.exception.ApiException
import app.remote.model.ApiResponse
import app.remote.rx.transform.RemoteTransformer
import app.upload.PriceFormatter
import app.util.AppHelper

class RecommendReasonDialog(val activity: Activity, val shopInfo: ShopManageInfo) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {

    lateinit var backIcon: ImageView
    lateinit var image: ImageView
    lateinit var contentText: TextView
    lateinit var couponPrice: TextView
    lateinit var contentEdit: EditText
    lateinit var saveText: TextView
    lateinit var countText: TextView


    /**
     * Inflated at construction with no parent, so it exists before onCreate, which sets it as the
     * content view.
     */
    val rootView: View = LayoutInflater.from(context).inflate(com.youzan.mobile.youzanke.R.layout.pw_shop_recommend, null)
    lateinit var boundInfo: ShopManageInfo
    /**
     * Written by ReasonTextWatcher on every change, including the prefill in onCreate, and sent
     * unchanged on save. It starts empty, so saving an untouched empty box sends an empty string.
     */
    var reasonText: String = ""
    @JvmField var callback: ReasonCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)

        // Nokia-brand devices get the FadeIn_Out animation and the default gravity; all other
        // devices slide in with AnimBottom, pinned to the bottom.
        if (StringUtils2.equals2(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(com.youzan.mobile.youzanke.R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }

        window?.apply {
            // Lets the window resize when the soft keyboard opens over the edit box.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // 80% of the display height, truncated: a 1920 px display gives 1536 px.
            lp.height = (activity.windowManager.defaultDisplay.height * 0.8).toInt()
            attributes = lp
        }
        backIcon = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.iv_back) as ImageView
        image = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.iv_image) as ImageView
        contentText = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.tv_title) as TextView
        val couponTitle = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.title_coupon) as TextView
        couponPrice = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.tv_coupon_price) as TextView
        contentEdit = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.edit_content) as EditText
        saveText = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.tv_save) as TextView
        countText = rootView.findViewById<View>(com.youzan.mobile.youzanke.R.id.tv_edit) as TextView

        contentText.setOnClickListener(this)
        saveText.setOnClickListener(this)
        backIcon.setOnClickListener(this)

        // Must come after countText and contentEdit are bound, which the watcher reads. It must
        // also come before the prefill below, so that setText runs the watcher and updates the
        // count label.
        contentEdit.addTextChangedListener(ReasonTextWatcher(this))

        //数据绑定
        boundInfo = shopInfo
        contentText.text = boundInfo.title
        // Uses priceAfterCoupon when it is above zero; zero or a negative value falls back to
        // price. Both prices pass through formatYuanPrice and styleTitle with 0.6.
        couponPrice.text = boundInfo.priceAfterCoupon.takeIf { it > 0 }?.let {
            AppUtils.styleTitle(PriceFormatter.formatYuanPrice(boundInfo.priceAfterCoupon), 0.6f)
        }
                ?: AppUtils.styleTitle(PriceFormatter.formatYuanPrice(boundInfo.price), 0.6f)

        val url = shopInfo.picUrl
        val ivWidth = ResourceUtils.dpToPx(100.toDouble())
        val ivHeight = ResourceUtils.dpToPx(100.toDouble())
        // Skips loading for an empty or null url; otherwise Picasso resizes the picture to 100 dp
        // square, converted to pixels.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).resize(ivWidth, ivHeight).into(image)
        }

        //回显推荐理由
        if (!TextUtils.isEmpty(boundInfo.recommendReason)) {
            reasonText = boundInfo.recommendReason
            contentEdit.setText(reasonText)
        }
    }

    @SuppressLint("CheckResult")
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        // when matches v by equality against the bound backIcon and saveText views.
        when (v) {
            backIcon -> {
                dismiss()
            }
            saveText -> {
                val service = AppHelper.createGatewayService(ShopManageService::class.java)
                // Sends fixed source values with the item's goodsId and the current reasonText
                // through RemoteTransformer. The returned subscription is not kept, which is why
                // CheckResult is suppressed.
                service.reasonUpdate("yzk_app", boundInfo.goodsId, "APP", reasonText).compose(RemoteTransformer(context))
                        .subscribe(object : ApiErrorSubscriber<ApiResponse<Any>>(context) {
                            // The base class handles the error first; the dialog stays open so the
                            // user can try again.
                            override fun onError(e: ApiException) {
                                super.onError(e)
                                ToastUtils.showToast("保存失败")
                            }

                            // The callback receives reasonText as it stands when the response
                            // arrives.
                            override fun onNext(t: ApiResponse<Any>) {
                                callback?.apply {
                                    onReasonSaved(reasonText)
                                    this@RecommendReasonDialog.dismiss()
                                }
                                ToastUtils.showToast("保存成功")
                                this@RecommendReasonDialog.dismiss()
                            }
                        })
            }
        }

    }

    /**
     * Implemented by the caller to learn the saved reason; it is invoked only after reasonUpdate
     * succeeds.
     */
    interface ReasonCallback {
        fun onReasonSaved(reason: String)
    }

}
