/*
 * Swallows FAQ click errors, so failures are neither logged nor shown.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

/**
 * 点击faq 出错时忽略
 *
 */

internal object FaqErrorListener : Consumer<Throwable>{
    override fun accept(t: Throwable) {

    }
}
