/*
 * Keeps two flags in one private SharedPreferences file: whether the guide should still be shown
 * and whether associate search is on. Both read as true until they are written. Writes use apply,
 * so they are saved asynchronously.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context

object AutoSearchSettings {
    const val SP_FILE_NAME = "zanim_auto_search_setting"
    const val KEY_SHOW_GUIDE = "show_guide"
    const val ASSOCIATE_SETTING_KEY = "associate_setting_enabled"

    /**
     * This is the only write to the guide flag, and it only writes false.
     */
    fun disableShowGuide(context: Context) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_GUIDE, false).apply()
    }

    fun shouldShowGuide(context: Context): Boolean {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_GUIDE, true)
    }

    fun setAssociateSearchEnabled(context: Context, isEnabled: Boolean) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(ASSOCIATE_SETTING_KEY, isEnabled).apply()
    }

    fun associateSearchEnabled(context: Context): Boolean {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean(ASSOCIATE_SETTING_KEY, true)
    }
}
