/*
 * Builds a new SiteDataSource, with the same context and service, each time the paging library
 * calls create.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.content.Context
import androidx.paging.DataSource

class SiteDataSourceFactory(val context: Context, val siteService: SiteService) : DataSource.Factory<Int, SiteEntity>() {

    override fun create(): DataSource<Int, SiteEntity> = SiteDataSource(context, siteService)

}
