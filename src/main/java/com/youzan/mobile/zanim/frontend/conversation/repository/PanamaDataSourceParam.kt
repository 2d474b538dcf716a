/*
 * Bundles a page setting, the function fetching that page's messages, and an error callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.model.Message
import io.reactivex.Observable

data class PanamaDataSourceParam(
        val pageConfig: PageConfig,
        val pagerFetcher: (PageConfig) -> Observable<List<Message>>,
        val err: (Throwable) -> Unit
)
