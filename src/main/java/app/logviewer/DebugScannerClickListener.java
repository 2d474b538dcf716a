/*
 * Opens the debug scanner activity when the console's scan button is tapped. The activity class is
 * looked up by name at run time, and if it is absent the exception is printed and a short toast
 * asks for the debug dependency instead.
 */
package app.logviewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DebugScannerClickListener implements View.OnClickListener {
    public DebugScannerClickListener(LogViewer owner) {
        this.owner = owner;
    }

    public final LogViewer owner;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Nothing happens until LogViewer.show() has set the owner's activity.
        if (owner.activity != null) {
            try {
                Class scannerClass = Class.forName("com.youzan.weex.debug.ZWScannerActivity");
                Activity activity = owner.activity;
                activity.startActivity(new Intent(activity, scannerClass));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(owner.activity.getApplicationContext(), "请添加依赖com.youzan.mobile:weex_debug", Toast.LENGTH_SHORT);
                toast.show();
                // The toast is also handed to VdsAgent, but only when the agent confirms that the
                // Toast class and method signature match.
                if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }
}
