/*
 * A message-list item that shows the app icon. Its click opens a web page in the app with the
 * user's access token added to the URL, and its second callback does nothing.
 */
package com.youzan.mobile.youzanke.business.message.im.entity

import com.youzan.mobile.youzanke.R
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItem
import com.youzan.mobile.zanim.frontend.msglist.customize.LocalImage

import app.business.UserManager
import app.ui.core.activity.WebViewActivity

data class ServeMessageItem(
    override val title: String?,
    override val content: String?,
    override val unread: Int,
    override val lastMessageTime: String?
) : CustomItem(
    title,
    content,
    LocalImage(R.drawable.app_icon),
    unread,
    lastMessageTime,
    {
        val TRADE_SERVE_URL = "https://help.example/online/mars/index?from=mars_app"
        /**
         * The base URL already has a query string, so the token is added with "&". It is read at
         * click time.
         */
        val url = String.format("%s&access_token=%s", TRADE_SERVE_URL, UserManager.getToken())
        WebViewActivity.openUrlWithFlag(it, title, url, true)
    },
    {})
