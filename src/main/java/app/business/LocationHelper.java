/*
 * Returns the device's last known location by reading the GPS and network providers and caching
 * the newer of the two in a static field. Once a location is cached, every later call returns it
 * without asking the providers again. While nothing is cached, each call retries the providers.
 */
package app.business;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.common.util.JsonUtils;
import app.common.util.Logger2;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

public class LocationHelper {
    /**
     * Shared cache for all callers. Null means no location has been found yet.
     */
    public static Location lastKnownLocation;

    public static Location getLocation() {
        if (lastKnownLocation == null) {
            Context context = YouZanKeAppLike.app();
            if (context != null) {
                LocationManager sLocationManager = (LocationManager) context.getSystemService(
                        Context.LOCATION_SERVICE);
                // Without a location service the method returns null and leaves the cache
                // untouched.
                if (null == sLocationManager) {
                    return null;
                }
                Location locationGPS = null;
                try {
                    if (sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationGPS = sLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                } catch (SecurityException ex) {
                    Logger2.logExceptionWithMessage("LocationUtils", ex, "Failed to retrieve GPS location: access appears to be disabled.");
                } catch (IllegalArgumentException ex) {
                    Logger2.logExceptionWithMessage("LocationUtils", ex, "Failed to retrieve GPS location: device has no GPS provider.");
                }

                Location locationNet = null;
                try {
                    if (sLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationNet = sLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } catch (SecurityException ex) {
                    Logger2.logDebug("LocationUtils", "Failed to retrieve network location: access appears to be disabled.");
                } catch (IllegalArgumentException ex) {
                    Logger2.logDebug("LocationUtils", "Failed to retrieve network location: device has no network provider.");
                }

                if (locationGPS != null || locationNet != null) {
                    if (locationGPS != null && locationNet != null) {
                        // The newer fix wins by timestamp. With GPS at time 1000 and network at
                        // 2000, the network fix is kept. A tie also goes to the network fix
                        // because the comparison is strict.
                        if (locationGPS.getTime() > locationNet.getTime()) {
                            lastKnownLocation = locationGPS;
                        } else {
                            lastKnownLocation = locationNet;
                        }
                    } else {
                        if (locationGPS != null) {
                            lastKnownLocation = locationGPS;
                        } else {
                            lastKnownLocation = locationNet;
                        }
                    }
                } else {
                    lastKnownLocation = null;
                }
            }
        }
        if (lastKnownLocation == null) {
            return null;
        } else {
            // The location is serialized to JSON only for the debug log.
            Logger2.logDebug("a", "location %s", JsonUtils.toJson(lastKnownLocation));
            return lastKnownLocation;
        }
    }
}
