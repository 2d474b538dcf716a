/*
 * Shows a popup where the user picks one of three mobile presence states and reports the pick
 * through onSelected. The constructor inflates the layout, routes all three rows to the shared
 * onClick, and checks the current status. onClick maps the tapped row to a status, calls the
 * callback, then closes the popup.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R

class OnlineStatusMenu(val context: Activity,
                       val status: MobileOnlineStatus,
                       val onSelected: (MobileOnlineStatus) -> Unit
) : PopupWindow(context), View.OnClickListener {
    private val onlineButton: View by lazy {
        contentView.findViewById<View>(R.id.online)
    }
    private val restButton: View by lazy {
        contentView.findViewById<View>(R.id.rest)
    }
    private val holdButton: View by lazy {
        contentView.findViewById<View>(R.id.hold)
    }
    private val onlineCheck: ImageView by lazy {
        contentView.findViewById<ImageView>(R.id.online_check)
    }
    private val restCheck: ImageView by lazy {
        contentView.findViewById<ImageView>(R.id.rest_check)
    }
    private val holdCheck: ImageView by lazy {
        contentView.findViewById<ImageView>(R.id.hold_check)
    }
    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together with focus, this lets a tap outside the popup dismiss it.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // This must run before the button lines below, because the first access of each lazy view
        // reads contentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.zanim_popup_window_online_status, null)
        onlineButton.setOnClickListener(this)
        restButton.setOnClickListener(this)
        holdButton.setOnClickListener(this)
        // Exactly one check icon is shown. The others use INVISIBLE rather than GONE, so each row
        // keeps its layout size. The rest row stands for BUSY.
        when (status) {
            MobileOnlineStatus.ONLINE -> {
                onlineCheck.visibility = View.VISIBLE
                restCheck.visibility = View.INVISIBLE
                holdCheck.visibility = View.INVISIBLE
            }
            MobileOnlineStatus.HOLD -> {
                onlineCheck.visibility = View.INVISIBLE
                restCheck.visibility = View.INVISIBLE
                holdCheck.visibility = View.VISIBLE
            }
            MobileOnlineStatus.BUSY -> {
                onlineCheck.visibility = View.INVISIBLE
                restCheck.visibility = View.VISIBLE
                holdCheck.visibility = View.INVISIBLE
            }
        }
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is only set on Lollipop and later.
            elevation = 30F
        }
    }
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        // The rest row reports BUSY. A click from any other view calls nothing, but the popup is
        // still dismissed below.
        when (v) {
            onlineButton -> {
                onSelected(MobileOnlineStatus.ONLINE)
            }
            restButton -> {
                onSelected(MobileOnlineStatus.BUSY)
            }
            holdButton -> {
                onSelected(MobileOnlineStatus.HOLD)
            }
        }
        dismiss()
    }
}
