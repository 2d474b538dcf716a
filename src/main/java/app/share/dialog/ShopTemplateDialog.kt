/*
 * Shows a bottom dialog with two shop templates, loaded from the gateway when it is created, and
 * serves two uses. When share info is given, the two checkboxes pick one template, and the share
 * button requests a batch promotion for the share info's alias list with that template's id.
 * PromotionBatchObserver handles the reply. When share info is null, the share button is hidden,
 * and tapping a template hands it to the listener and dismisses the dialog. TemplateListObserver
 * fills the templates, images and titles later, so clicks made before the reply see no templates.
 * Set defaultSelection, oneChecked and twoChecked before show(), since onCreate reads them.
 */
package app.share.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.youzanke.R
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageService
import com.youzan.mobile.youzanke.business.shopmanage.remote.TemplateInfo
import app.common.util.JsonUtils
import app.common.util.StringUtils2
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper

class ShopTemplateDialog(val activity: Activity,
                         val shareInfo: ShareInfo?) : Dialog(activity,com.dornevik.hunterview.R.style.HunterDialogStyle), View.OnClickListener {

    lateinit var ivBack : ImageView
    lateinit var imageOne : ImageView
    lateinit var imageTwo : ImageView
    lateinit var titleone : TextView
    lateinit var titleTwo : TextView
    lateinit var checkOne: CheckBox
    lateinit var checkTwo: CheckBox
    lateinit var llCheckTwo: LinearLayout
    lateinit var llCheckOne: LinearLayout
    lateinit var tvShare: TextView

    /**
     * Used only in selection mode; if it is null, clicks fall through to the toggle logic even
     * without share info.
     */
    var listener: TemplateSelectListener? = null

    /**
     * Stays null until TemplateListObserver gets a non-empty list. Index 0 feeds the first slot
     * and index 1 the second.
     */
    var templates : List<TemplateInfo>? = null
    /**
     * Every toggle click flips both flags, so they stay opposite as long as they start opposite.
     * From true/false, one click gives false/true, whichever slot was tapped.
     */
    var oneChecked : Boolean = true
    var twoChecked : Boolean = false

    /**
     * Inflated at construction, but the lateinit views below are bound only in onCreate. The
     * template request is sent after binding, because TemplateListObserver writes into those
     * views.
     */
    val contentView: View = LayoutInflater.from(context).inflate(R.layout.pw_shop_template, null)
    /**
     * In selection mode "0" checks the first slot. Any other value, including the empty default,
     * checks the second.
     */
    var defaultSelection : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        // One brand gets a fade with default placement. All others slide in and sit at the bottom.
        if (StringUtils2.equals2(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(com.dornevik.hunterview.R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }
        // Full width, 82% of the screen height
        val lp = window.attributes
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        val dm = activity.windowManager.defaultDisplay
        // For example, a display 2000 px tall gives a dialog height of 1640 px.
        lp.height = (dm.height * 0.82).toInt()
        window.attributes = lp
        ivBack = contentView.findViewById(R.id.iv_back)
        imageOne = contentView.findViewById(R.id.image_one)
        imageTwo = contentView.findViewById(R.id.image_two)
        titleone = contentView.findViewById(R.id.title_one)
        titleTwo = contentView.findViewById(R.id.title_two)
        tvShare = contentView.findViewById(R.id.tv_share)
        checkOne = contentView.findViewById(R.id.check_one)
        checkTwo = contentView.findViewById(R.id.check_two)
        llCheckTwo = contentView.findViewById(R.id.ll_check_two)
        llCheckOne = contentView.findViewById(R.id.ll_check_one)

        tvShare.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        llCheckTwo.setOnClickListener(this)
        llCheckOne.setOnClickListener(this)
        checkOne.setOnClickListener(this)
        checkTwo.setOnClickListener(this)

        val service = AppHelper.createGatewayService(ShopManageService::class.java)
        // Asks for the first page of up to 20 templates; the reply arrives asynchronously.
        service.getTemplateList("app",1,20)
                .compose(RemoteTransformer(context))
                .subscribe(TemplateListObserver(this,context))
        if (this.shareInfo == null){
            // Selection mode: no sharing, the checkbox reflects the current default template
            this.tvShare.visibility = View.GONE
            if ("0" == this.defaultSelection) {
                this.checkOne.isChecked = true
                this.checkTwo.isChecked = false
            } else {
                this.checkOne.isChecked = false
                this.checkTwo.isChecked = true
            }
        }else{
            this.checkOne.isChecked = oneChecked
            this.checkTwo.isChecked = twoChecked
        }
    }


    override fun onClick(v: View?) {
        // Without share info a click picks the template for the listener and closes the dialog;
        // otherwise it toggles which template is used for sharing
        when (v) {
            this.ivBack -> {
                dismiss()
            }
            this.tvShare -> {

                if (shareInfo != null) {
                    val service = AppHelper.createGatewayService(ShopManageService::class.java)
                    var templateId = 0L
                    // At least two loaded templates are needed, or the id stays 0. With ids [5, 9]
                    // and oneChecked false, templateId is 9.
                    if(this.templates!=null && this.templates!!.size >1){
                        val info :TemplateInfo = if(this.oneChecked) this.templates!![0] else  this.templates!![1]
                        templateId = info.id
                    }
                    // The alias list is sent as a JSON string.
                    service.promotionBatch("CPS","APP", JsonUtils.toJson(shareInfo.aliasList),templateId)
                            .compose(RemoteTransformer(context))
                            .subscribe(PromotionBatchObserver(this,context))
                }

            }
            this.checkOne -> {
                // Selection mode requires null share info and a listener. If the template is not
                // loaded yet, the click returns early and the dialog stays open.
                if(shareInfo==null && listener!=null) {
                    val template = templates?.getOrNull(0) ?: return
                    this.listener!!.also {
                        it.onTemplateSelect(template)
                    }
                    dismiss()
                    return
                }
                // A tap on the slot already checked also swaps the selection, since both flags
                // always flip.
                oneChecked = !oneChecked
                twoChecked = !twoChecked
                this.checkOne.isChecked = oneChecked
                this.checkTwo.isChecked = twoChecked
            }
            this.checkTwo -> {
                if(shareInfo==null && listener!=null) {
                    // Needs a second template; with only one loaded, tapping this slot does
                    // nothing.
                    val template = templates?.getOrNull(1) ?: return
                    this.listener!!.also {
                        it.onTemplateSelect(template)
                    }
                    dismiss()
                    return
                }
                twoChecked = !twoChecked
                oneChecked = !oneChecked
                this.checkOne.isChecked = oneChecked
                this.checkTwo.isChecked = twoChecked
            }
            // Row taps behave exactly like taps on the same slot's checkbox.
            this.llCheckOne -> {
                if(shareInfo==null && listener!=null) {
                    val template = templates?.getOrNull(0) ?: return
                    this.listener!!.also {
                        it.onTemplateSelect(template)
                    }
                    dismiss()
                    return
                }
                oneChecked = !oneChecked
                twoChecked = !twoChecked
                this.checkOne.isChecked = oneChecked
                this.checkTwo.isChecked = twoChecked
            }
            this.llCheckTwo -> {
                if(shareInfo==null && listener!=null) {
                    val template = templates?.getOrNull(1) ?: return
                    this.listener!!.also {
                        it.onTemplateSelect(template)
                    }
                    dismiss()
                    return
                }
                twoChecked = !twoChecked
                oneChecked = !oneChecked
                this.checkOne.isChecked = oneChecked
                this.checkTwo.isChecked = twoChecked
            }
        }
    }
    /**
     * Receives the tapped template in selection mode, just before the dialog dismisses itself.
     */
    interface TemplateSelectListener{
        fun onTemplateSelect(template: TemplateInfo)
    }
}
