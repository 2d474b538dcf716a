/*
 * Keeps seven on/off options for the messaging screens in one private SharedPreferences file.
 * Every getter and setter reopens that file through the held Context, so separate instances read
 * and write the same state. A getter returns true when its key has never been written, so every
 * option starts out enabled. Setters use apply(), which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a set already sees the new value.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.content.Context

class IMSettings(val context: Context) {
    /**
     * Every key is stored in this one file. Changing this name would read from a different file,
     * and every option would fall back to true.
     */
    private val TABLE_NAME = "javaClass"

    /**
     * These strings are the stored keys. Renaming one orphans the value saved under the old key,
     * and that option reverts to its default of true.
     */
    private val NEW_MESSAGE = "new_message"
    private val WECHAT_AUTO_REPLY = "wechat_auto_reply"
    private val WECHAT_CUSTOMER_OPERATION = "wechat_customer_operation"
    private val CUSTOMER_MESSAGE_SOUND = "customer_message_sound"
    private val CUSTOMER_MESSAGE_VIBRATE = "customer_message_vibrate"
    private val WECHAT_FANS_MESSAGE = "wechat_fans_message"
    private val WECHAT_TEMPLATE_MESSAGE = "wechat_template_message"

    fun getNewMessageEnabled(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(NEW_MESSAGE, true)
    }

    fun setNewMessageEnabled(enabled: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(NEW_MESSAGE, enabled)
                .apply()
    }

    fun getWechatAutoReplyEnabled(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(WECHAT_AUTO_REPLY, true)
    }

    fun setWechatAutoReplyEnabled(enabled: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(WECHAT_AUTO_REPLY, enabled)
                .apply()
    }

    fun getWechatCustomerOperationEnabled(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(WECHAT_CUSTOMER_OPERATION, true)
    }

    fun setWechatCustomerOperationEnabled(enabled: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(WECHAT_CUSTOMER_OPERATION, enabled)
                .apply()
    }

    /**
     * IMSettingsCustomerMessageFragment reads this to set the starting state of its sound switch.
     */
    fun getCustomerMessageSoundEnable(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(CUSTOMER_MESSAGE_SOUND, true)
    }

    fun setCustomerMessageSoundEnable(enable: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(CUSTOMER_MESSAGE_SOUND, enable)
                .apply()
    }

    /**
     * IMSettingsCustomerMessageFragment reads this to set the starting state of its vibrate
     * switch.
     */
    fun getCustomerMessageVibrateEnable(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(CUSTOMER_MESSAGE_VIBRATE, true)
    }

    fun setCustomerMessageVibrateEnable(enable: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(CUSTOMER_MESSAGE_VIBRATE, enable)
                .apply()
    }

    fun getWechatFansMessageEnable(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(WECHAT_FANS_MESSAGE, true)
    }

    fun setWechatFansMessageEnable(enable: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(WECHAT_FANS_MESSAGE, enable)
                .apply()
    }

    fun getWechatTemplateMessageEnable(): Boolean {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(WECHAT_TEMPLATE_MESSAGE, true)
    }

    fun setWechatTemplateMessageEnable(enable: Boolean) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(WECHAT_TEMPLATE_MESSAGE, enable)
                .apply()
    }
    
}
