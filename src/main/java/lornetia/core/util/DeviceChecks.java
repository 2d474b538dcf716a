package lornetia.core.util;

import android.os.Build;

/**
 * Device facts used to pick the push channel. XIAOMI_APP_ID is set by the host app when it ships
 * the Xiaomi channel (system property "lornetia.xiaomi.appid"); empty means not configured.
 */
public class DeviceChecks {
    public static String XIAOMI_APP_ID = System.getProperty("lornetia.xiaomi.appid", "");

    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
