/*
 * Returns one UUID per install and caches it in a volatile static field. A value already stored in
 * a private preferences file is reused. Otherwise the UUID is derived from ANDROID_ID, then from
 * the telephony device id, and finally chosen at random, and the result is stored so later
 * launches return the same value. All of this work runs under the class lock. idSource changes
 * only when the id is generated in this process, so it stays "0" when the id was loaded.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceId {
	public static volatile UUID deviceUuid;
	public static String idSource = "0";

	public static UUID getDeviceUuid(Context context) {
		synchronized (DeviceId.class) {
			if (deviceUuid == null) {
				synchronized (DeviceId.class) {
					if (deviceUuid == null) {
						final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
						final String id = prefs.getString("device_id", null);
						if (id != null) {
							// A loaded value leaves idSource at "0".
							deviceUuid = UUID.fromString(id);
						} else {
							final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
							try {
								// A missing ANDROID_ID, or this value, is treated as unusable, and the
								// telephony id is tried instead.
								if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
									idSource = "1";
									// nameUUIDFromBytes builds a name-based (MD5) UUID, so the
									// same ANDROID_ID always yields the same UUID.
									deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
								} else {
									final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
									final String telephonyId = tm != null ? tm.getDeviceId() : null;
									// The id is lowercased so these comparisons ignore case.
									if (telephonyId == null || "0123456789abcdef".equals(telephonyId.toLowerCase()) || "000000000000000".equals(telephonyId.toLowerCase())) {
										idSource = "3";
										deviceUuid = UUID.randomUUID();
									} else {
										idSource = "2";
										deviceUuid = UUID.nameUUIDFromBytes(telephonyId.getBytes("utf8"));
									}
								}
							} catch (UnsupportedEncodingException e) {
								idSource = "3";
								deviceUuid = UUID.randomUUID();
							} finally {
								// the id's source is kept in idSource: 1 android id, 2 telephony id, 3 random
								deviceUuid = UUID.fromString(deviceUuid.toString());
							}
							// apply writes asynchronously; this process does not depend on it
							// because the field is already set.
							prefs.edit().putString("device_id", deviceUuid.toString()).apply();
						}
					}
				}
			}
		}

		return deviceUuid;
	}
}
