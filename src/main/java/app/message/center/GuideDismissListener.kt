/*
 * Dismiss listener for the notification guide dialog that saves a shown flag and the dismissal
 * time.
 */
package app.message.center

import android.content.DialogInterface
import app.common.util.Logger2
import app.common.util.PrefsStore

object GuideDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        Logger2.logDebug("NotificationGuide", "save optflag")
        PrefsStore.DEFAULT.setValue("NotificationGuideShowFlag", true)
        // MessageActivity.onBackPressed reads this epoch-millis value to hold the guide back for
        // 90 days.
        PrefsStore.DEFAULT.setValue("NotificationGuideShowTime", System.currentTimeMillis())
    }

}
