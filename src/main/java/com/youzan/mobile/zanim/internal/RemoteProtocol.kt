/*
 * Defines the shared constants for the IM protocol: integer request-type codes, field-name keys,
 * status codes, message and notice type strings, timing values and header keys. Two lookups build
 * on them: StatusMapper turns a status code into a Chinese error message, and protocolMessage
 * turns a request type into a readable label. Most values are declared as var rather than const,
 * so any caller can reassign them at runtime. StatusMapper copies the StatusCode values once, when
 * its table is first built, so reassignments made after that are not reflected in its messages.
 */
package com.youzan.mobile.zanim.internal

import android.util.SparseArray

/**
 * 数据协议定义
 */
object RemoteProtocol {

    /**
     * 协议命令
     */
    const val INVITE_ADMIN = 44
    /**
     * Request types 0x0 through 0xf form a consecutive block; every code in this object is
     * distinct, including INVITE_ADMIN, which is 44 (0x2c).
     */
    const val REQ_TYPE_WEB_CONNECT = 0x0
    const val REQ_TYPE_HEARTBEAT = 0x1
    const val REQ_TYPE_GET_HISTORY_MESSAGE = 0x2
    const val REQ_TYPE_GET_CONVERSATION_LIST = 0x3
    const val REQ_TYPE_SEND_MESSAGE = 0x4
    const val REQ_TYPE_MESSAGE_MAKEUP = 0x5
    const val REQ_TYPE_CLOSE_SIGNAL = 0x6
    const val REQ_TYPE_AUTH = 0x7
    const val REQ_TYPE_TIMEOUT = 0x8
    const val REQ_TYPE_OFFLINE = 0x9
    const val REQ_TYPE_REGISTER_PROCESS = 0xa
    const val REQ_TYPE_RECEIVER_MSG = 0xb
    const val REQ_TYPE_GET_UNREAD_NUM = 0xc
    const val REQ_TYPE_GET_CONVERSATIONID = 0xd
    const val REQ_TYPE_CLEAR_UNREAD = 0xe
    const val REQ_TYPE_CUSTOMER = 0xf
    /**
     * 获取用户在线状态
     */
    const val REQ_TYPE_GET_RECEPTION = 0x12
    /**
     * 删除会话
     */
    const val REQ_TYPE_DELETE_CONVERSATION = 0x13
    /**
     * 获取下一个接待人
     */
    const val REQ_TYPE_GET_NEXT_RECEIVER = 0x14
    /**
     * 主动退出接待
     */
    const val REQ_TYPE_QUIT_RECEIVE = 0x15
    /**
     * 主动接待客户
     */
    const val REQ_TYPE_RECEIVE_CUSTOM = 0x16
    /**
     * 获取待接待列表
     */
    const val REQ_TYPE_GET_RECEIVE_CUSTOM_LIST = 0x17
    /**
     * 登录时初始化接待
     */
    const val REQ_TYPE_INIT_RECEIVE_WHEN_LOGIN = 0x1c

    /**
     * 设置最大接待数
     */
    const val REQ_TYPE_SET_MAX_RECEIVE_COUNT = 0x19

    const val REQ_TYPE_GET_HISTORY_RECEIVE_LIST = 0x21

    const val REQ_TYPE_FETCH_RECEPTION_LIST = 0x22

    const val REQ_TYPE_SET_WEB_OFFLINE = 0x23

    const val REQ_TYPE_GET_UNREAD_NUM_AND_LAST_MSGID = 0x29

    /**
     * The bind code is 0x65 (101) and the receive code below it is 0x64 (100), so they sit one
     * apart in reverse order.
     */
    const val REQ_TYPE_BIND_EVENT_PUSH = 0x65

    const val REQ_TYPE_RECV_EVENT_PUSH = 0x64

    const val REQ_TYPE_CLICK_FAQ = 0x46

    /**
     * 批量结束会话
     */
    const val REQ_TYPE_BATCH_KICK_CUSTOMER = 0x3b

    /**
     * 获取接待状态 (最大接入、已接入、排队中)
     */
    const val REQ_TYPE_RECEPTION_STATUS = 0x2f

    /**
     * 设置用户在线状态
     */
    const val REQ_TYPE_SET_ONLINE_STATUS = 0x30

    /**
     * 转接客户给其他管理员
     */
    const val REQ_TYPE_TRANSFER_CUSTOMER = 0x31

    /**
     * 通用参数名称
     */
    object Param {
        /**
         * Keys for message fields; because they are var, reassigning one changes the key for every
         * reader from then on.
         */
        var IM_SENDER_ID = "sender_id"
        var IM_MSG_TYPE = "msg_type"
        var IM_SENDER_NICKNAME = "sender_nickname"
        var IM_SENDER_AVATAR = "sender_avatar"
        var IM_CONTENT = "content"
        var IM_CREATE_TIME = "create_time"
        var IM_OPERATE_TIME = "operate_time"
        var IM_CONVERSATION_ID = "conversation_id"
        var IM_IS_SELF = "is_self"
        var IM_MSG_REQ_ID = "msg_req_id"
        var IM_MSG_SOURCE = "source"
        var IM_MSG_ID = "msg_id"
    }

    /**
     * 系统错误码，内部错误码
     */
    object StatusCode {
        /**
         * 协议返回的状态码
         */
        const val SERVER_CODE_REQUEST_SUCCESS = 0
        /**
         * Server-side failures use 1–4, while client-side failures start at 2001, so the two sets
         * of numbers never overlap.
         */
        var SERVER_CODE_REQUEST_FAIL = 1
        var SERVER_CODE_PARAM_ERROR = 2
        var SERVER_CODE_REQUEST_TIMEOUT = 3
        var SERVER_CODE_USER_STATUS_ERROR = 4
        /**
         * IM消息的状态码
         */
        var IM_SENDING = -1
        /**
         * Message send states share numbers with other codes: 1 equals SERVER_CODE_REQUEST_FAIL,
         * so StatusMapper.map(1) returns the request-failed text.
         */
        var IM_SEND_SUCCESS = 1
        var IM_SEND_FAILURE = -2
        /**
         * 小程序发送受限
         */
        var MINIPROGRAM_SEND_LIMIT = 8
        /**
         * Neither 8 nor 9 is registered in StatusMapper, so mapping them returns the
         * undefined-error fallback.
         */
        var OUT_DATED = 9
        /**
         * 客户端错误码
         */
        var CODE_NETWORK_DISCONNECT = 2001
        /**
         * 2002 is the locally detected timeout, separate from the server's timeout code 3.
         */
        var CODE_REQUEST_TIMEOUT = 2002
        var CODE_PARAM_ERROR = 2003
        var CODE_JSON_DECODE_ERROR = 2004
        var CODE_BODY_IS_NULL = 2005
        var CODE_SOCKET_DISCONNECT = 2006
        /**
         * Codes 21xx cover IO and file upload, and 2901 covers socket connection failure.
         */
        var CODE_IO_EXCEPTION = 2101
        var CODE_FILEUPLOAD_NOFILE = 2102
        var CODE_SOCKET_FAIL = 2901
    }

    /**
     * 响应错误码定义
     */
    object StatusMapper {

        /**
         * SparseArray keys on primitive ints, so lookups need no boxed Integer keys.
         */
        private val sparseArray = SparseArray<String>()

        /**
         * Runs once, on the first access to StatusMapper, and reads the StatusCode values current
         * at that moment.
         */
        init {
            sparseArray.apply {
                put(StatusCode.SERVER_CODE_REQUEST_FAIL, "请求失败！")
                put(StatusCode.SERVER_CODE_PARAM_ERROR, "入参错误！")
                put(StatusCode.SERVER_CODE_REQUEST_TIMEOUT, "请求超时！")
                put(StatusCode.SERVER_CODE_USER_STATUS_ERROR, "用户状态丢失！")
                put(StatusCode.CODE_NETWORK_DISCONNECT, "网络断开！")
                put(StatusCode.CODE_REQUEST_TIMEOUT, "本地请求超时！")
                put(StatusCode.CODE_PARAM_ERROR, "本地入参错误！")
                put(StatusCode.CODE_JSON_DECODE_ERROR, "JSON解析错误！")
                put(StatusCode.CODE_BODY_IS_NULL, "返回数据为空！")
                put(StatusCode.CODE_IO_EXCEPTION, "读写IO异常！")
                put(StatusCode.CODE_SOCKET_FAIL, "Socket连接失败！")
                put(StatusCode.CODE_SOCKET_DISCONNECT, "Socket连接被断开!")
                put(StatusCode.CODE_FILEUPLOAD_NOFILE, "文件上传时，文件为空!")
            }
        }

        /**
         * Falls back to the undefined-error text for any unregistered code. For example, map(2005)
         * gives the empty-body message, while map(0), the success code, gives the fallback.
         */
        fun map(status: Int): String = sparseArray.get(status, "未定义的错误")
    }

    /**
     * 消息类型定义
     */
    object MsgType {
        var TEXT = "text"
        var IMAGE = "image"
        var VOICE = "voice"
    }

    /**
     * 通知类型，专门定义用于类似管理员被邀请加入等事件
     */
    @JvmStatic
    var NOTICE_TYPE_ADMIN_INVITE = "entertain"
    @JvmStatic
    var NOTICE_TYPE_ADMIN_LEAVE = "quitReception"
    @JvmStatic
    var NOTICE_TYPE_ONLINE_STATUS_CHANGED = "onlineStatusChanged"
    @JvmStatic
    var NOTICE_TYPE_CLEAR_UNREAD = "cleanUnread"
    @JvmStatic
    var NOTICE_TYPE_MAX_RECEIVED_CHANGED = "maxReceiveChanged"
    @JvmStatic
    var NOTICE_TYPE_TRANSFER_CUSTOMER = "transfer"
    @JvmStatic
    var NOTICE_TYPE_ADD_WAITING = "waitingAdded"
    @JvmStatic
    var NOTICE_TYPE_REDUCE_WAITING = "waitingReduced"
    /**
     * Label to use for an event that matches none of the notice types above.
     */
    @JvmStatic
    var NOTICE_TYPE_UNKNOWN = "unknown"

    /**
     * 协议版本
     */
    var IM_VERSION = 8

    /**
     * 超时时间
     */
    var IM_SERVICE_TIMEOUT = 10 * 1000

    /**
     * 5 * 1000 = 5000, so three of these intervals fit exactly into TIMER_TASK_TIMEOUT's 15000.
     */
    var TIMER_SLEEP_STAMPS = 5 * 1000

    var TIMER_TASK_TIMEOUT = 15 * 1000

    /**
     * Key names rather than values: "token" and "endpoint" name fields, and "android" is a literal
     * value.
     */
    var IM_TOKEN = "token"

    var IM_ANDROID = "android"

    var IM_ENDPOINT = "endpoint"

    /**
     * 为协议命令映射文字描述
     */
    fun protocolMessage(reqType: Int): String {
        // The when expression matches the first branch whose constant equals reqType. Because all
        // the codes are distinct, every branch is reachable. An unlisted code such as 0x10 falls
        // to the else branch and yields "未知协议 - reqType: 16", with the number printed in decimal.
        return when (reqType) {
            REQ_TYPE_WEB_CONNECT -> "Web连接鉴权"
            REQ_TYPE_HEARTBEAT -> "心跳"
            REQ_TYPE_AUTH -> "统一连接鉴权"
            REQ_TYPE_CLOSE_SIGNAL -> "关闭信号"
            REQ_TYPE_REGISTER_PROCESS -> "注册进程"
            REQ_TYPE_GET_HISTORY_MESSAGE -> "获取历史消息"
            REQ_TYPE_GET_CONVERSATION_LIST -> "获取会话列表"
            REQ_TYPE_CUSTOMER -> "回复客户"
            REQ_TYPE_CLEAR_UNREAD -> "未读数清0"
            REQ_TYPE_GET_UNREAD_NUM -> "获取未读消息数"
            REQ_TYPE_SEND_MESSAGE -> "发送消息"
            REQ_TYPE_MESSAGE_MAKEUP -> "消息补偿"
            REQ_TYPE_TIMEOUT -> "踢用户下线"
            REQ_TYPE_OFFLINE -> "服务端踢用户下线"
            REQ_TYPE_RECEIVER_MSG -> "接收消息"
            REQ_TYPE_GET_CONVERSATIONID -> "获取会话id"
            REQ_TYPE_GET_NEXT_RECEIVER -> "获取下一个接待人"
            REQ_TYPE_DELETE_CONVERSATION -> "删除会话"
            REQ_TYPE_GET_RECEPTION -> "获取用户在线状态"
            REQ_TYPE_QUIT_RECEIVE -> "主动退出接待"
            REQ_TYPE_RECEIVE_CUSTOM -> "主动接待客户"
            REQ_TYPE_GET_HISTORY_RECEIVE_LIST -> "获取历史接待列表（我的客户）"
            REQ_TYPE_GET_RECEIVE_CUSTOM_LIST -> "获取待接待列表"
            REQ_TYPE_FETCH_RECEPTION_LIST -> "获取当前会话的接待客服列表"
            REQ_TYPE_INIT_RECEIVE_WHEN_LOGIN -> "登录时初始化接待"
            REQ_TYPE_SET_MAX_RECEIVE_COUNT -> "设置最大接待数"
            REQ_TYPE_GET_UNREAD_NUM_AND_LAST_MSGID -> "获取未读消息数和最后一条msg_id"
            INVITE_ADMIN -> "邀请客服加入"
            REQ_TYPE_RECV_EVENT_PUSH -> "eventPush"
            REQ_TYPE_SET_WEB_OFFLINE -> "将web端踢下线"
            REQ_TYPE_BIND_EVENT_PUSH -> "BindEventPush"
            REQ_TYPE_CLICK_FAQ -> "点击常见问题(FAQ)"
            REQ_TYPE_BATCH_KICK_CUSTOMER -> "批量结束会话"
            REQ_TYPE_RECEPTION_STATUS -> "获取接待状态 (最大接入、已接入、排队中)"
            REQ_TYPE_SET_ONLINE_STATUS -> "设置用户在线状态"
            REQ_TYPE_TRANSFER_CUSTOMER -> "转接客户给其他管理员"
            else -> "未知协议 - reqType: $reqType"
        }
    }
}
