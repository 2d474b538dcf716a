/*
 * Logs each Vivo push state change together with the text from VivoPushConnection.matchState.
 */
package com.youzan.mobile.push.connection

import com.vivo.push.IPushActionListener
import lornetia.core.PushLogger

object VivoPushStateListener : IPushActionListener {
    override fun onStateChanged(state: Int) {
        PushLogger.log("Vivo push change to state: $state, message is : ${VivoPushConnection.matchState(state)}")
    }

}
