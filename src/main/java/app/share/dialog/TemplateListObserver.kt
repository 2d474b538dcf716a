package app.share.dialog

import android.content.Context
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopTemplateResponse
import app.network.error.ApiErrorSubscriber
import com.squareup.picasso.Picasso

/**
 * Fills the template list, then shows item 0 in the first slot and item 1 in the second.
 */
class TemplateListObserver(private val dialog: ShopTemplateDialog, context: Context) : ApiErrorSubscriber<ShopTemplateResponse>(context) {

    override fun onNext(response: ShopTemplateResponse) {
        response.response?.also {
            // An empty list leaves templates null. A non-empty list must have at least two items,
            // since index 1 is read.
            if(it.items.size >0){
                dialog.templates = it.items
                // An empty picture URL leaves the image view unchanged.
                if (it.items[0].picUrl.isNotEmpty()) {
                    Picasso.get().load(it.items[0].picUrl).into(dialog.imageOne,null)
                }
                if (it.items[1].picUrl.isNotEmpty()) {
                    Picasso.get().load(it.items[1].picUrl).into(dialog.imageTwo,null)
                }
                dialog.titleone.text = it.items[0].title
                dialog.titleTwo.text = it.items[1].title
            }
        }
    }

}
