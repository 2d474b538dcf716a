/*
 * Receives the alert fetched on each resume and shows it at most once per alert code, remembering
 * shown codes as a comma-separated list in preferences.
 */
package app.home;

import app.callback.SuccessCallback;
import app.common.util.PrefsStore;

import android.os.Bundle;

import com.youzan.mobile.youzanke.medium.base.entity.Alert;

public class AlertSuccessCallback implements SuccessCallback {

    public final SplashActivity splashActivity;

    public AlertSuccessCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onSuccess(Object result, Bundle bundle) {
        Alert alert = (Alert) result;
        if (alert != null) {
            if (1 == alert.isShow) {
                String alertCodes = PrefsStore.DEFAULT.prefs.getString("PREF_ALERT_CODES", "");
                // Both sides are wrapped in commas so only whole codes match; for example, the
                // stored ",12" becomes ",,12,", which does not contain ",1,", so code 1 is still
                // new.
                if (!("," + alertCodes + ",").contains("," + alert.alertCode + ",")) {
                    // Appending ",code" to an empty string gives ",A7"; the leading comma does no
                    // harm because the check above wraps the list in commas again.
                    alertCodes = new StringBuilder().append(alertCodes).append(",")
                            .append(alert.alertCode).toString();
                    // The code is saved before the pop-up is requested, so it counts as shown even
                    // if the image later fails to load.
                    PrefsStore.DEFAULT.setValue("PREF_ALERT_CODES", alertCodes);

                    SplashActivity.dispatchAlert(splashActivity, alert);
                }
            }
        }
    }
}
