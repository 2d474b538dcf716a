/*
 * Passes each click to VdsAgent.onClick first, then dismisses the ShopShareDialog it was built
 * with.
 */
package app.share.dialog

import android.view.View
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class DismissClickListener2(private val dialog: ShopShareDialog) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        dialog.dismiss()
    }
}
