package app.lanvalio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/** Opens this app's system settings page (to grant a permission that is no longer asked for). */
public class SettingsNavigator implements View.OnClickListener {
    public final Activity activity;

    public SettingsNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
