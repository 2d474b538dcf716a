/*
 * An empty Getui PushService subclass kept by @Keep, adding no behavior.
 */
package com.youzan.mobile.push.receiver

import androidx.annotation.Keep
import com.igexin.sdk.PushService

@Keep
class GetuiPushService : PushService()
