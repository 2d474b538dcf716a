/*
 * Names the sound files the server may send, and builds android.resource URIs for the two voice
 * clips in the app's raw resources.
 */
package com.youzan.mobile.zanim.util

import android.content.Context

object SoundConstants {
    /**
     * playSoundAccordingToServer matches only these two names to voice clips.
     */
    const val DEFAULT_ORDER_HUMAN = "trade_human_voice.mp3"
    const val DEFAULT_CASHIER_HUMAN = "cashier_human_voice.mp3"

    const val SYSTEM = "default.mp3"
    const val SILENT = "silent.mp3"

    @JvmStatic
    fun defaultNewOrderVoiceUri(context: Context): String {
        return "android.resource://" + context.packageName + "/raw/trade_human_voice"
    }

    @JvmStatic
    fun defaultCashierVoiceUri(context: Context): String {
        return "android.resource://" + context.packageName + "/raw/cashier_human_voice"
    }
}
