package com.youzan.mobile.zanim

/**
 * Description：带错误码的自定义异常
 */
class MessageException(
    val code: Int,
    message: String = "Internal Error",
    cause: Throwable = Throwable()
) : RuntimeException(message, cause)
