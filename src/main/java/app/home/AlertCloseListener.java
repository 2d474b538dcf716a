/*
 * Click handler for the loaded alert image: it opens the alert's URL in the web view and then
 * dismisses the pop-up.
 */
package app.home;

import android.view.View;

import app.ui.core.activity.WebViewActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AlertCloseListener implements View.OnClickListener {

    public final AlertImageCallback imageCallback;

    public AlertCloseListener(AlertImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The activity's getSchemeUrl() value is passed as the referrer for the web view.
        WebViewActivity.openUrl(imageCallback.splashActivity, "",
                imageCallback.alert.url, imageCallback.splashActivity.getSchemeUrl(), "");
        // The pop-up is read from the activity at click time, so whichever pop-up alertPopup
        // currently holds is the one dismissed.
        imageCallback.splashActivity.alertPopup.dismiss();
    }
}
