/*
 * Produces one device UUID per app install and caches it both in a static field and in private
 * shared preferences, so later calls return the same value. The first call tries the stored id
 * first. It then tries a name-based UUID from ANDROID_ID, then one from the telephony device id,
 * and finally a random UUID. It saves whichever one it picks.
 */
package analytics.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * a utility to generate a unique device id.
 */

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceIdentifier {

    // Volatile so the double-checked lock in getDeviceId publishes the fully built UUID to other
    // threads.
    public static volatile UUID deviceId;

    public static UUID getDeviceId(Context context) {

        if (deviceId == null) {
            synchronized (DeviceIdentifier.class) {
                // The second null check inside the lock stops two racing threads from both
                // generating and storing different ids.
                if (deviceId == null) {
                    final SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = preferences.getString("device_id", null);

                    if (id != null) {
                        deviceId = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        try {
                            // An empty ANDROID_ID or the one excluded constant sends control to
                            // the telephony fallback. nameUUIDFromBytes is deterministic, so the
                            // same ANDROID_ID always maps to the same UUID.
                            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                // This local deviceId shadows the static field, which is why the
                                // next line qualifies the field with the class name.
                                final String deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;
                                DeviceIdentifier.deviceId = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // apply writes in the background, but the static field already holds the
                        // id, so this call returns it without waiting for the write.
                        preferences.edit().putString("device_id", DeviceIdentifier.deviceId.toString()).apply();
                    }
                }
            }
        }

        return deviceId;
    }
}
