/*
 * Routes Xiaomi SDK log output into PushLogger with a fixed prefix.
 */
package com.youzan.mobile.push.connection

import com.xiaomi.channel.commonutils.logger.LoggerInterface
import lornetia.core.PushLogger

class XiaomiLogger() : LoggerInterface {
    /**
     * Tags are ignored; every line uses the same prefix.
     */
    override fun setTag(tag: String?) {
    }

    override fun log(content: String?) {
        PushLogger.log("XiaomiLog: $content")
    }

    override fun log(content: String?, throwable: Throwable?) {
        // Only the message is logged; the throwable is not included.
        PushLogger.log("XiaomiErrorLog: $content")
    }

}
