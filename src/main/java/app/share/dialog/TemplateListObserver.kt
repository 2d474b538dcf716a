package app.share.dialog

import android.content.Context
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopTemplateResponse
import app.network.error.ApiErrorSubscriber
import com.squareup.picasso.Picasso

/**
 * Fills the template list, then shows item 0 in the first slot and item 1, if any, in the second.
 */
class TemplateListObserver(private val dialog: ShopTemplateDialog, context: Context) : ApiErrorSubscriber<ShopTemplateResponse>(context) {

    override fun onNext(response: ShopTemplateResponse) {
        response.response?.also {
            // An empty list leaves templates null. With one item the second slot stays unfilled.
            if(it.items.size >0){
                dialog.templates = it.items
                // An empty picture URL leaves the image view unchanged.
                if (it.items[0].picUrl.isNotEmpty()) {
                    Picasso.get().load(it.items[0].picUrl).into(dialog.imageOne,null)
                }
                if (it.items.size > 1 && it.items[1].picUrl.isNotEmpty()) {
                    Picasso.get().load(it.items[1].picUrl).into(dialog.imageTwo,null)
                }
                dialog.titleone.text = it.items[0].title
                if (it.items.size > 1) dialog.titleTwo.text = it.items[1].title
            }
        }
    }

}
