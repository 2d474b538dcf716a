package com.youzan.mobile.zanim.util

import android.os.IBinder
import android.os.IInterface
import android.os.Messenger

/**
 * Lets a client Messenger live in a RemoteCallbackList.
 */
class MessengerWrapper(val messenger: Messenger) : IInterface {
    override fun asBinder(): IBinder = messenger.binder
}
