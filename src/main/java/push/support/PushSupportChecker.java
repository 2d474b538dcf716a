/*
 * Support is reported as soon as any listed service package is installed, and a missing package
 * only moves the loop on to the next name.
 */
package push.support;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * OPPO (HeyTap) push works only where the system push service is installed.
 */
public class PushSupportChecker {
    private static final String[] SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};

    public static boolean isSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : SERVICE_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means this package is installed.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
