/*
 * Handles the batch promotion reply for ShopTemplateDialog by opening ShareBatchDialog with its
 * share info, using the returned long URL on success and the existing link on error, then closing
 * the template dialog.
 */
package app.share.dialog

import android.content.Context
import com.youzan.mobile.youzanke.business.shopmanage.remote.PromotionBatchResponse
import app.network.error.ApiErrorSubscriber
import app.remote.exception.ApiException

class PromotionBatchObserver(private val dialog: ShopTemplateDialog, context: Context) : ApiErrorSubscriber<PromotionBatchResponse>(context) {

    override fun onNext(response: PromotionBatchResponse) {
        // A null response body does nothing, so the template dialog stays open.
        response.response?.also {
            val shareInfo = dialog.shareInfo!!
            shareInfo.link = it.longUrl
            val batchDialog = ShareBatchDialog(dialog.activity,shareInfo)
            batchDialog.show()
            dialog.dismiss()
        }
    }

    override fun onError(exception: ApiException) {
        super.onError(exception)
        // Still offer sharing, with the link the share info already has
        val batchDialog = ShareBatchDialog(dialog.activity,dialog.shareInfo!!)
        batchDialog.show()
        dialog.dismiss()
    }

}
