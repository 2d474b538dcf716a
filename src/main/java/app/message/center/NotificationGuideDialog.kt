/*
 * Click handler for the notification guide's cancel and open buttons. It logs a click event and
 * dismisses the dialog that MessageActivity assigns to it.
 */
package app.message.center

import android.content.Context
import android.view.View
import app.util.AppHelper
import androidx.appcompat.app.AlertDialog
import com.youzan.mobile.youzanke.R

class NotificationGuideDialog(var context: Context?) : View.OnClickListener {

    var dialog: AlertDialog? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel -> {
                EventTracker.trackPageEvent(context, "remind_open_apppush_close", "click", "jx_letter_station")
                dialog?.dismiss()
            }
            R.id.btn_open -> {
                EventTracker.trackPageEvent(context, "remind_open_apppush_open", "click", "jx_letter_station")
                // Dismissing here also fires GuideDismissListener, so the guide is held back even
                // when the user chooses to open settings.
                if (dialog != null) {
                    dialog?.dismiss()
                }
                // 跳转到通知设置
                AppHelper.openNotificationSettings(context)
            }
        }
    }
}
