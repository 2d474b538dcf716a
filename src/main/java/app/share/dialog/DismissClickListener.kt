/*
 * Closes the given ShareBatchDialog on any click; ShareBatchDialog attaches it to its outer
 * layout.
 */
package app.share.dialog

import android.view.View
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class DismissClickListener(val dialog: ShareBatchDialog) : View.OnClickListener {
  @Instrumented
  override
  fun onClick(it: View) {
    VdsAgent.onClick(this, it)
    dialog.dismiss()
  }
}
