/*
 * Open holder for one custom list row: texts, an ICON, an unread count and click callbacks
 * receiving a Context.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.content.Context

open class CustomItem(
    open val title: String?,
    open val content: String?,
    open val icon: ICON,
    open val unread: Int,
    open val lastMessageTime: String?,
    open val itemClick: (Context) -> Unit,
    open val itemLongClick: (Context) -> Unit
    )
