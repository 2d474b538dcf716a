/*
 * Holds a device's token, passway and notification flag under Gson field names, and compares by
 * value over all three fields.
 */
package lornetia.core

import com.google.gson.annotations.SerializedName

class DeviceInfo constructor(
        @SerializedName("device_token") val deviceToken: String,
        @SerializedName("passway") val passway: String,
        @SerializedName("by_notification") val byNotification: Boolean
) {
    override fun toString(): String {
        return "deviceToken: $deviceToken, passway: $passway, byNotification: $byNotification"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is DeviceInfo) {
            if (deviceToken == other.deviceToken
                    && passway == other.passway
                    && byNotification == other.byNotification) {
                return true
            }
        }
        return false
    }

    /**
     * Mixes the three fields with multiplier 31, where true adds 1 and false adds 0, so objects
     * that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = deviceToken.hashCode()
        result = 31 * result + passway.hashCode()
        result = 31 * result + if (byNotification) 1 else 0
        return result
    }
}
