/*
 * Icon taken from an Android drawable resource id.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

data class LocalImage(val resId: Int) : ICON()
