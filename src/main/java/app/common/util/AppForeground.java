package app.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.util.List;

/**
 * App version and foreground state.
 */
public class AppForeground {

    /**
     * The versionName of the installed app, or "" when the package lookup fails.
     */
    public static String getVersionName() {
        try {
            PackageInfo pInfo = YouZanKeAppLike.app().getPackageManager()
                    .getPackageInfo(YouZanKeAppLike.app().getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * True when a process of this app is running with foreground importance.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
