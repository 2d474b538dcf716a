/*
 * Intent helpers for resolving activities inside this app and reading string extras with a
 * fallback.
 */
package com.youzan.mobile.zanim.ext

import android.content.Context
import android.content.Intent

@Suppress("NOTHING_TO_INLINE")
inline fun Intent.checkActivityAvailable(context: Context): Intent? = this.apply {
    setPackage(context.packageName)
}.takeIf { resolveActivity(context.packageManager) != null }

/**
 * Returns the default when the intent is null or lacks the key.
 */
inline fun getStringExtraWithCheck(
    intent: Intent?,
    key: String,
    default: String = ""
): String {
    return if (intent != null && intent.hasExtra(key)) intent.getStringExtra(key) else default
}
