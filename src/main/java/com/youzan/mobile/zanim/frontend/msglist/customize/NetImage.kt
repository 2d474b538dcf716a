/*
 * Icon referenced by an image URL string.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

data class NetImage(val url: String) : com.youzan.mobile.zanim.frontend.msglist.customize.ICON()
