package com.youzan.mobile.zanim.internal.network

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.Request
import com.youzan.mobile.zanim.Response
import com.youzan.mobile.zanim.internal.RemoteProtocol

/**
 * Logs each frame with the name of its reqType: incoming frames as Response, outgoing as Request.
 * Never throws.
 */
internal class ProtocolParser(private val gson: Gson, private val incoming: Boolean) : Parser {

    override fun parse(data: String) {
        try {
            val reqType = if (incoming) {
                gson.fromJson(data, Response::class.java).reqType
            } else {
                gson.fromJson(data, Request::class.java).reqType
            }
            Log.d("ZanIM", (if (incoming) "<- " else "-> ") + RemoteProtocol.protocolMessage(reqType) + ": " + data.trim())
        } catch (e: Exception) {
            Log.d("ZanIM", "unparsed frame: $data")
        }
    }
}
