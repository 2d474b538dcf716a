/*
 * Pages the site list from SiteService by integer page number. The first load asks for page 1 and
 * puts an extra entry in front of the server items. Each later load asks for the page key that the
 * previous result returned.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.content.Context
import androidx.paging.PageKeyedDataSource
import app.remote.rx.transform.RemoteTransformer
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteDataSource(val context: Context, val siteService: SiteService) : PageKeyedDataSource<Int, SiteEntity>() {

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, SiteEntity>) {
        siteService.getAdminStatusList(page = 1, pageSize = params.requestedLoadSize).compose(RemoteTransformer(context))
                .filter {
                    it.data != null
                }.subscribe({
                    if (context is TransferCustomerActivity){
                        // Adds one to the server total to count the extra entry, so 6 server sites
                        // are reported as 7.
                        context.siteNumLiveData.postValue(it.data!!.pageIndicator.totalNum+1)
                    }
                    val list = it.data!!.items.toMutableList()
                    // leading entry with an empty name
                    list.add(0, SiteEntity(name = "全部"))
                    // The next key is the returned page plus one, so a response for page 1 makes
                    // loadAfter ask for page 2; no previous key is given.
                    callback.onResult(list, null, it.data!!.pageIndicator.page + 1)
                }, {

                })

    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SiteEntity>) {
        siteService.getAdminStatusList(page = params.key, pageSize = params.requestedLoadSize).compose(RemoteTransformer(context))
                .filter {
                    it.data != null
                }.subscribe({
                    callback.onResult(it.data!!.items.toList(), it.data!!.pageIndicator.page + 1)
                }, {

                })

    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SiteEntity>) {

    }

}
