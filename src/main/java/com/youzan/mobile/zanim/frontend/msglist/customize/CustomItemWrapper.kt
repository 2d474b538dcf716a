/*
 * Pairs a CustomItem with a Class object naming a CustomItem subtype.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

data class CustomItemWrapper(val itemType: Class<out CustomItem>, val content: CustomItem)
