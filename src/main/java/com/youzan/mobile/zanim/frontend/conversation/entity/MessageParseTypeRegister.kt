/*
 * Maps a message type string to a RegisterItem that says how to parse that message's content into
 * the entity's meta map. The init block fills the table once, on first use of the object.
 * parseMessage looks up the type and then does one of two things: it deserializes the content with
 * Gson into the registered class or Type under CONTENT_DATA, or it runs a custom block. Types with
 * no entry are left unparsed.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import android.net.Uri
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.MarkdownPatterMatcher
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity.Companion.CONTENT_DATA
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity.Companion.MEDIA_DURATION
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageParseType.ParseType_Customer
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageParseType.ParseType_Json
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.model.message.MessageCheckOrder
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend
import com.youzan.mobile.zanim.model.message.MessageMiniProgram
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.model.message.MessageMultiCard
import com.youzan.mobile.zanim.model.message.MessageNews
import com.youzan.mobile.zanim.model.message.MessageOrder
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.model.message.MiniProgramEvaluation

object MessageParseTypeRegister {
    /**
     * This is a public mutable HashMap, so a later put with the same key replaces the earlier
     * item.
     */
    val map = HashMap<String, RegisterItem>()
    /**
     * The shared Gson instance that every parse branch uses.
     */
    val gson: Gson = Factory.get().gson

    init {
        //非常重要，这个客户端支持的消息解析类型
        map.put("voice", RegisterItem(ParseType_Customer, block = {
            val duration = Uri.parse(it.message.content).fragment
            if (!TextUtils.isEmpty(duration)) {
                // The content is read as a URI, and the value after '=' in its fragment is parsed.
                // For example, a fragment like d=3.7 gives 3.7, which is stored as 3L. A value
                // that is not a number stores nothing.
                duration!!.split("=")[1].toDoubleOrNull()?.toLong()?.let { time ->
                    it.meta.put(MEDIA_DURATION, time)
                }
            }
        }))
        // Stores the matcher's result, not the raw text, under CONTENT_DATA.
        map.put("markdown", RegisterItem(ParseType_Customer, block = {
            val markdownContent = MarkdownPatterMatcher.matcher(it.message.content)
            it.meta.put(CONTENT_DATA, markdownContent)
        }))
        map.put("video", RegisterItem(ParseType_Customer, block = {

            if (it.message.content.contains("{")) {  // 小程序视频消息是json对象
                // Only content that contains a brace is parsed. Other video content leaves
                // CONTENT_DATA unset.
                it.meta.put(CONTENT_DATA, gson.fromJson<MessageVideo>(it.message.content, MessageVideo::class.java))
            }

        }))

        map.put("news", RegisterItem(ParseType_Customer, block = {
            if (it.message.content.contains("{")) {  // 小程序消息是json对象
                // Content that contains a brace is parsed as a single MessageNews object.
                val messageNews = gson.fromJson<MessageNews>(it.message.content, object: TypeToken<MessageNews>(){}.type)
                it.meta.put(CONTENT_DATA, messageNews)
            } else {
                // Stores only the first element of the parsed list.
                val newsList = gson.fromJson<List<MessageNews>>(it.message.content, object: TypeToken<List<MessageNews>>(){}.type)
                it.meta.put(CONTENT_DATA, newsList[0])
            }
        }))

        // Json
        map.put("faq", RegisterItem(ParseType_Json, MessageFAQ::class.java))
        // Each Json entry sets either a Class or a Type, and parseMessage deserializes the content
        // into whichever one is set.
        map.put("order_detail", RegisterItem(ParseType_Json, MessageOrder::class.java))
        map.put("multicard", RegisterItem(ParseType_Json, MessageMultiCard::class.java))
        map.put("sourcecard", RegisterItem(ParseType_Json, MessageSourceCard::class.java))
        map.put("miniprogrampage", RegisterItem(ParseType_Json, MessageMiniProgram::class.java))
        map.put("goods_to_send", RegisterItem(ParseType_Json, MessageGoodsToSend::class.java))
        // card and linkcard content becomes a Map<String, String>. The anonymous TypeToken
        // subclass keeps the generic type, which a plain Class cannot carry.
        map.put("card", RegisterItem(ParseType_Json, type = object : TypeToken<Map<String, String>
            >() {}.type))
        map.put("linkcard", RegisterItem(ParseType_Json, type = object : TypeToken<Map<String, String>
            >() {}.type))
        map.put("evaluation", RegisterItem(ParseType_Json, EvaluationConfigResponse.Response::class.java))
        map.put("evaluation_miniprogrampage", RegisterItem(ParseType_Json, MiniProgramEvaluation::class.java))
        map.put("check_order", RegisterItem(ParseType_Json, MessageCheckOrder::class.java))
        map.put("card_text", RegisterItem(ParseType_Json, MessageModifyOrder::class.java))
    }

    internal fun parseMessage(entity: MessageEntity) {
        with(entity.message) {
            // An unregistered type gives null here, so nothing runs.
            map[messageType]?.run {
                when (parseType) {
                    ParseType_Json -> {
                        // If an item set both clazz and type, the type result would overwrite the
                        // clazz result under the same key. Every item here sets only one of them.
                        clazz?.let {
                            entity.meta.put(CONTENT_DATA, gson.fromJson(content, it))
                        }
                        type?.let {
                            entity.meta.put(CONTENT_DATA, gson.fromJson(content, type))
                        }
                    }
                    ParseType_Customer -> {
                        // Customer entries must carry a block, because a missing one throws at the
                        // !!.
                        block!!.invoke(entity)
                    }
                    else -> Unit
                }
            }
        }
    }
}
