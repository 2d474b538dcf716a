/*
 * Message screen that shows the message center only to logged-in users and may interrupt a back
 * press with a notification-permission guide. Setup either loads the fragment or shows a login
 * guard overlay, and onLoginResult later loads it or finishes. The back-press path reads the flag
 * and time written by GuideDismissListener. It wires a NotificationGuideDialog as the click
 * handler for both buttons and as holder of the built AlertDialog.
 */
package app.message.center

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.business.UserManager
import app.common.util.PrefsStore
import app.common.util.ResourceUtils
import app.ui.loginguard.ActivityLoginGuard
import app.util.AppHelper
import androidx.appcompat.app.AlertDialog
import com.youzan.mobile.youzanke.R
import com.youzan.mobile.youzanke.business.message.im.entity.ServeMessageCell
import com.youzan.mobile.youzanke.medium.base.activity.ToolbarActivity

open class MessageActivity : ToolbarActivity() {

    override fun onLoginResult() {
        if (UserManager.isLoggedIn()) {
            loadMessageFragment()
        } else {
            finish()
        }
    }

    override fun setupContent() {

        // 设置标签
        setTitle(ResourceUtils.getString(R.string.message))

        // 已经登录显示内容
        if (UserManager.isLoggedIn()) {
            loadMessageFragment()
        }
        // 未登录显示登录覆盖层
        else {
            showOverlay(ActivityLoginGuard())
        }
    }

    fun loadMessageFragment() {
        // The list is seeded with one ServeMessageCell and the wsc channel, and replace keeps a
        // single fragment in the container.
        val cells = arrayListOf<ServeMessageCell>()
        cells.add(ServeMessageCell())
        supportFragmentManager.beginTransaction()
                .replace(R.id.frag_container, MessageCenterFragment.create("wsc", cells)).commit()
    }

    /**
     * 用于推送消息的用户引导
     */
    override fun onBackPressed() {
        val notificationGuideShowFlag = PrefsStore.DEFAULT.prefs.getBoolean("NotificationGuideShowFlag", false)
        // A true flag means the guide is held back: it was shown before and within the last 90
        // days.
        var flag = notificationGuideShowFlag

        if (notificationGuideShowFlag) {
            val time: Long = PrefsStore.DEFAULT.getLong("NotificationGuideShowTime", 0)
            // 1000*60*60*24*90 = 7,776,000,000 ms, which is 90 days and exceeds Int range, so the
            // leading 1000L keeps the math in Long. For example, a guide dismissed 100 days ago
            // gives false, so it can show again.
            flag = System.currentTimeMillis() - time < 1000L * 60 * 60 * 24 * 90
        }

        //判断权限是否开启 如果没开启消息权限弹框提醒
        if (!AppHelper.areNotificationsEnabled(this) && !flag) {

            val clickListener = NotificationGuideDialog(this)
            val inflater = LayoutInflater.from(clickListener.context)
            val dialogView = inflater.inflate(R.layout.view_dialog_notification_guide, null)

            val btnCancel = dialogView.findViewById<View>(R.id.btn_cancel) as TextView
            val btnOpen = dialogView.findViewById<View>(R.id.btn_open) as TextView

            btnCancel.setOnClickListener(clickListener)
            btnOpen.setOnClickListener(clickListener)

            val guideContext = clickListener.context
            // The context is this activity. If it were null, no dialog is built, the safe calls
            // below do nothing and the back press is consumed.
            clickListener.dialog = if (guideContext != null) {
                val builder = AlertDialog.Builder(guideContext, R.style.style_dialog_new)
                // content view without a layout resource or custom spacing
                builder.setView(dialogView)
                builder.create()
            } else {
                null
            }

            // The width is set after create and before show, to 311 dp converted to pixels.
            clickListener.dialog?.window?.attributes = clickListener.dialog?.window?.attributes.apply {
                this?.width = ResourceUtils.dpToPx(311.0)
            }
            EventTracker.trackPageEvent(clickListener.context, "remind_open_apppush_display", "view", "jx_letter_station")
            clickListener.dialog?.setOnDismissListener(GuideDismissListener)
            clickListener.dialog?.show()
        } else {
            super.onBackPressed()
        }
    }


}
