/*
 * Discards the result of a FAQ click stream; nothing is done with it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

/**
 * 点击faq faq click, 结果忽略
 *
 */

internal object FaqClickListener : Consumer<Any>{
    override fun accept(t: Any) {

    }
}
