/*
 * A dismissible floating banner that asks the user to turn on app notifications. It inflates its
 * own layout on construction and routes both buttons to its onClick. Callers use updateVisibility
 * to hide it when notifications are already enabled or the user closed it before, which is kept in
 * a stored flag; otherwise it shows and logs an exposure event. Tapping "open" logs a click and
 * opens notification settings, while tapping close stores the flag, hides the banner and logs a
 * click.
 */
package com.youzan.mobile.youzanke.business.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.youzanke.R

import app.util.AppHelper
import app.common.util.EventTracker
import app.common.util.Logger2
import app.common.util.PrefsStore

class NotificationGuideFloat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        initViews(context)
    }

    fun updateVisibility(context: Context?) {
        // A null argument falls back to the view's own context, and either condition alone is
        // enough to hide the banner.
        visibility = if (AppHelper.areNotificationsEnabled(context ?: this.context) || PrefsStore.DEFAULT.prefs.getBoolean(
                "NotificationGuideFloatFlag", false
            )
        ) {
            View.GONE
        } else {
            // The exposure event is logged on every call that leaves the banner visible, not only
            // the first one.
            trackEvent(context, "remind_open_apppush_display", "view", "提示打开Apppush浮层-曝光")
            View.VISIBLE
        }
    }

    fun initViews(context: Context?) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout itself.
        LayoutInflater.from(context).inflate(R.layout.view_notification_guide_float, this, true).apply {
            (findViewById<View>(R.id.tv_go_open) as TextView).setOnClickListener(this@NotificationGuideFloat)
            (findViewById<View>(R.id.iv_close) as ImageView).setOnClickListener(this@NotificationGuideFloat)
        }
    }

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        when (v?.id) {
            R.id.tv_go_open -> handleGoOpen(context)
            R.id.iv_close -> handleClose(context)
        }
    }

    private fun handleGoOpen(context: Context) {
        Logger2.logDebug("NotificationGuide", "handleGoOpen")
        // The banner stays visible afterwards and only hides on a later updateVisibility call once
        // notifications are on.
        trackEvent(context, "remind_open_apppush_open", "click", "提示打开Apppush浮层-去开启")
        AppHelper.openNotificationSettings(context)
    }

    private fun handleClose(context: Context) {
        // Storing the flag keeps later updateVisibility calls from showing the banner again.
        PrefsStore.DEFAULT.setValue("NotificationGuideFloatFlag", true)
        visibility = View.GONE
        trackEvent(context, "remind_open_apppush_open", "click", "提示打开Apppush浮层-关闭")
    }

    fun trackEvent(context: Context?, eventSign: String, eventType: String, eventName: String) {
        // Every event from this banner carries the same fixed page tag as its last argument.
        EventTracker.trackEvent(
            context, eventSign, eventType, eventName, "jx_letter_station"
        )
    }
}
