/*
 * Turns a MessageItemEntity into display-ready form in place and returns the same instance. It
 * formats the timestamp, adds an 80 by 80 image resize suffix to the avatar, and rewrites content
 * into a short preview chosen by msgType.
 */
@file:JvmName("MessageItemEntityKt")

package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.util.DateUtil

fun MessageItemEntity.prepareForUI() = apply {

  lastMessageTimeString = DateUtil.getTime(lastMessageTimeLong)
  avatar?.let {
    // This check stops repeated calls from adding the suffix twice; for example "a.png" becomes
    // "a.png?imageView2/2/w/80/h/80" only once.
    if (!it.contains("imageView2/2/w/80/h/80")) {
      // 增加图片压缩策略
      avatar = "$avatar?imageView2/2/w/80/h/80"
    }
  }

  // Content is overwritten, so the raw JSON for faq and card_text is gone after this call. Media
  // types and unknown types preview as empty text.
  content = when (msgType) {
    "news", "image", "video", "voice", "order_detail", "evaluation", "linkcard", "card", "sourcecard", "miniprogrampage",
    "evaluation_miniprogrampage" -> ""
    "faq" -> {
      val json = content ?: ""
      val fromSideC = Factory.get().getAPI().fromSideC()
      val format = Factory.get().gson.fromJson<MessageFAQ>(
              json,
              object : TypeToken<MessageFAQ>() {}.type)
      val message = if (fromSideC) {
        format?.faqList.orEmpty().map {
          "${'.'}${it.title}"
        }
      } else {
        // Two entries with keyword k and titles A and B give "k]Ak]B". A null parse result gives
        // an empty string.
        format?.faqList.orEmpty().map {
          "${it.keyword}]${it.title}"
        }
      }
      message.joinToString("")
    }
    "check_order" -> "[核对订单信息]"
    "card_text" -> {
      // 查询订单信息是否修改过
      val json = content ?: ""
      val data = Factory.get().gson.fromJson<MessageModifyOrder>(json,
              object : TypeToken<MessageModifyOrder>() {}.type)
      if (data.isUpdate()) "" else "[订单信息已修改]"
    }
    "persistnotice", "text" -> {
      content ?: ""
    }
    else -> ""
  }
}
