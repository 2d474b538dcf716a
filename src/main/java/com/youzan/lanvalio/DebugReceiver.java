/*
 * Reacts to debug broadcasts aimed at this app and drops any broadcast without extras or whose
 * package_name extra differs from the app's package. For the restart action it schedules the app's
 * launch intent about 100 ms ahead with AlarmManager, then ends the process so the alarm starts
 * the app again fresh.
 */
package com.youzan.lanvalio;

import app.lanvalio.LanvaLioManager;
import lanvalio.lib.util.Logger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class DebugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        //是否为app广播
        final String packageName = bundle.getString("package_name");
        // TextUtils.equals gives false for a missing extra, since the real package name is never
        // null, so such broadcasts are ignored.
        if (!TextUtils.equals(packageName, context.getPackageName())) {
            return;
        }

        final String action = intent.getAction();
        if ("com.youzan.tinker.client.DebugReceiver.PATCH".equals(action)) {
            LanvaLioManager lanvaLioManager = LanvaLioManager.instance;
        } else if ("com.youzan.tinker.client.DebugReceiver.RESTART".equals(action)) {
            //模拟重启
            @SuppressWarnings("Target21")
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            if (launchIntent == null) {
                Logger.log("DebugReceiver", "no launchIntent");
                return;
            }

            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so
            // only the newest restart is scheduled.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 39030, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (manager == null) {
                Logger.log("DebugReceiver", "no AlarmManager");
                return;
            }

            manager.set(AlarmManager.RTC, System.currentTimeMillis()
                + 100, pendingIntent);
            // The exit comes after the alarm is set; in the other order the process would end
            // before the relaunch was scheduled.
            System.exit(0);
        }
    }
}
