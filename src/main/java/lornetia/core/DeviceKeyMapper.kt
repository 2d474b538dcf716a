/*
 * Keys a device as passway_token, with "_notification" appended when byNotification is true.
 */
package lornetia.core

object DeviceKeyMapper : io.reactivex.functions.Function<DeviceInfo, String> {
    override fun apply(deviceInfo: DeviceInfo): String {
        return "${deviceInfo.passway}_${deviceInfo.deviceToken}${if (deviceInfo.byNotification) "_notification" else ""}"
    }
}
