/*
 * Builds a share dialog filled from one ShareInfo: the layout is inflated at construction, and all
 * window setup, view binding and data filling happen in onCreate. Images are loaded with Picasso,
 * and the share link goes to a background task. onCreate also sets a click listener on llOut and
 * posts a runnable with a 2000 ms delay. onClick only passes the click on to VdsAgent.
 */
package app.share.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.business.UserManager
import app.common.util.JsonUtils
import app.common.util.ResourceUtils
import app.common.util.StringUtils2
import app.common.util.AppUtils
import app.upload.PriceFormatter
import app.upload.ThreadUtils
import com.growingio.android.sdk.agent.VdsAgent
import com.squareup.picasso.Picasso
import org.jetbrains.anko.doAsync
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.hunterview.R
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo

class ShopShareDialog(val activity: Activity, val mData: ShareInfo) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener{
    /**
     * Inflated with a null parent in init, so the XML root's layout params are not applied;
     * onCreate then sets it as the content view.
     */
    val rootView: View
    /**
     * Each lateinit view is bound only in onCreate, so reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivImage: ImageView
    lateinit var qrCode: ImageView
    lateinit var ivAvatar: ImageView
    lateinit var tvContent: TextView
    lateinit var titleCoupon: TextView
    lateinit var tvCouponPrice: TextView
    lateinit var tvName: TextView
    lateinit var tvCoupon: TextView
    lateinit var llCoupon: LinearLayout
    lateinit var tvDesc: TextView
    lateinit var tvSold: TextView
    lateinit var contentLayout: LinearLayout
    lateinit var llOut: LinearLayout
    init {
        rootView = LayoutInflater.from(context).inflate(com.youzan.mobile.youzanke.R.layout.pw_shop_share,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        // Only the brand string "Nokia" gets the fade animation with default gravity; every other
        // brand slides in from the bottom.
        if(StringUtils2.equals(Build.BRAND, "Nokia")){
            window.setWindowAnimations(com.youzan.mobile.youzanke.R.style.FadeIn_Out)
        }else{
            window.setWindowAnimations(R.style.AnimBottom)
            window.setGravity(Gravity.BOTTOM)
        }
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 90% of the display height, truncated: a 1920 px display gives 1728 px.
        attributes.height = (activity.windowManager.defaultDisplay.height * 0.9).toInt()
        window.attributes = attributes
        ivImage = rootView.findViewById(com.youzan.mobile.youzanke.R.id.iv_image)
        qrCode = rootView.findViewById(com.youzan.mobile.youzanke.R.id.iv_code)
        ivAvatar = rootView.findViewById(com.youzan.mobile.youzanke.R.id.avatar)
        tvContent = rootView.findViewById(com.youzan.mobile.youzanke.R.id.tv_content)
        titleCoupon = rootView.findViewById(com.youzan.mobile.youzanke.R.id.title_coupon)
        tvCouponPrice = rootView.findViewById(com.youzan.mobile.youzanke.R.id.tv_coupon_price)
        tvName = rootView.findViewById(com.youzan.mobile.youzanke.R.id.tv_name)
        tvCoupon = rootView.findViewById(com.youzan.mobile.youzanke.R.id.tv_coupon)
        llCoupon = rootView.findViewById(com.youzan.mobile.youzanke.R.id.ll_coupon)
        tvDesc = rootView.findViewById(com.youzan.mobile.youzanke.R.id.tv_desc)
        tvSold = rootView.findViewById(com.youzan.mobile.youzanke.R.id.tv_sold_num)
        contentLayout = rootView.findViewById(com.youzan.mobile.youzanke.R.id.ll_content)
        llOut = rootView.findViewById(com.youzan.mobile.youzanke.R.id.ll_out)
        tvContent.text = mData.title
        tvDesc.text = mData.desc
        // With an empty or null coupon the row is INVISIBLE and still takes its space, while its
        // title below is GONE and takes none.
        llCoupon.visibility = if(mData.coupon.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        titleCoupon.visibility = if(mData.coupon.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvCoupon.text = mData.coupon
        tvSold.text = "销量：" + mData.totalSoldNum
        val priceAfterCoupon = mData.priceAfterCoupon
        // A discounted price of zero or less falls back to the list price; for example,
        // priceAfterCoupon 0 with price 25 formats 25.
        tvCouponPrice.text = AppUtils.styleTitle(PriceFormatter.formatPrice(if (priceAfterCoupon <= 0) mData.price else priceAfterCoupon), 0.6f)
        if(mData.imgUrl.isNullOrEmpty().not()){
            // load the image resized to a 300dp square into the image view
            val imageRequest = Picasso.get().load(mData.imgUrl)
            imageRequest.resize(ResourceUtils.dpToPx(300.0), ResourceUtils.dpToPx(300.0))
            imageRequest.into(ivImage, null)
        }
        val loggedInUser = UserManager.getLoggedInUser()
        // Uses the share data's name when it is non-empty, otherwise the logged-in user's
        // nickname.
        tvName.text = "${if(mData.name.isNullOrEmpty().not()) mData.name else loggedInUser.nickName}的好货推荐"
        if(mData.avatar.isNullOrEmpty().not()){
            // load the avatar resized to a 50dp square
            val avatarRequest = Picasso.get().load(mData.avatar)
            avatarRequest.resize(ResourceUtils.dpToPx(50.0), ResourceUtils.dpToPx(50.0))
            avatarRequest.into(ivAvatar, null)
        }
        Log.e("extraData",JsonUtils.toJson(mData))
        // The background task starts only for a non-empty link; it receives this dialog and the
        // link.
        mData.link.let {
            if (mData.link.isNullOrEmpty().not()) {
                // run the link task in the background
                doAsync(null, LoadBitmapAction(this, it))
            }
        }
        // Taps on llOut go to DismissClickListener2, which holds this dialog.
        llOut.setOnClickListener(DismissClickListener2(this))
        // The runnable runs on the main thread 2000 ms later and is posted again each time
        // onCreate runs.
        ThreadUtils.mainHandler.postDelayed(DismissDelayedRunnable(this),2000)
    }

    @Instrumented
    override fun onClick(v: View?) {
        // No view is inspected here; the call only reports the click to the analytics agent.
        VdsAgent.onClick(this, v)
    }
}
