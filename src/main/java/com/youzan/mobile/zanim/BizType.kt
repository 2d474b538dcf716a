/*
 * Groups three package-name style identifiers used to tell business types apart.
 */
package com.youzan.mobile.zanim

object BizType {
    const val Biz_Retail = "com.youzan.retail"
    const val Biz_Mall = "com.dornevik.kdt"
    const val Biz_Mars = "com.dornevik.mars"
}
