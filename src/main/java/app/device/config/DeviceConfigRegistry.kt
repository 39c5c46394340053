/*
 * Picks camera settings for the running device by matching a name built from the model and
 * manufacturer against an ordered table of patterns. The first matching entry wins, and a device
 * with no match gets a config whose fields are all null. The table forces API_2 for the Pixel,
 * Nexus 5 and Sony entries and for two Huawei prefixes, and forces API_1 for the Redmi 6A.
 */
package app.device.config

import android.os.Build
import com.torroren.android.sdk.commons.PatternMatcher

object DeviceConfigRegistry {

    /**
     * A linkedMapOf keeps insertion order, and the lookup below depends on it: the two prefixed
     * Huawei entries come before the general Huawei entry, so they are tried first and take
     * precedence over it.
     */
    val deviceConfigs = linkedMapOf(
            "ANA-.*().*HUAWEI." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = CameraApi.API_2,
                            camera1API = null,
                            camera2API = Camera2ApiConfig(useNewCameraSelectionLogic = true)
                    )
            ),
            "ELS-.*().*HUAWEI." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = CameraApi.API_2,
                            camera1API = null,
                            camera2API = Camera2ApiConfig(zoomFactor = 0.9f, useNewCameraSelectionLogic = true)
                    )
            ),
            // General Huawei
            ".*().*HUAWEI." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = null,
                            camera1API = null,
                            camera2API = Camera2ApiConfig(useNewCameraSelectionLogic = true)
                    )
            ),
            // Google Pixel 1 / 2 / 3 / 4 / 5 / 6
            "Pixel.[1-6].*Google." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = CameraApi.API_2,
                            camera1API = null,
                            camera2API = Camera2ApiConfig(useExposureCompensationWorkaround = true)
                    )
            ),
            // Google Nexus 5
            "Nexus.5.*LGE." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = CameraApi.API_2,
                            camera1API = null,
                            camera2API = Camera2ApiConfig(useExposureCompensationWorkaround = true)
                    )
            ),
            // Sony D5503
            "D5503.Sony." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = CameraApi.API_2,
                            camera1API = null,
                            camera2API = Camera2ApiConfig(
                                    focusMode = FocusMode.CONTINUOUS,
                                    zoomFactor = 0.3f,
                                    useNewCameraSelectionLogic = false
                            )
                    )
            ),
            // Xiaomi Redmi 6A
            "Redmi.6A.XIAOMI." to DeviceConfig(
                    DeviceCameraConfig(
                            forcedCameraApi = CameraApi.API_1,
                            camera1API = Camera1ApiConfig(focusMode = FocusMode.MACRO),
                            camera2API = null
                    )
            )
    )

    /**
     * Never returns null. An unmatched device gets a fresh config with no forced API and no
     * per-API settings.
     */
    fun getForCurrentDevice(): DeviceConfig {
        // Builds a name such as "Pixel 4(Google)": the model, then the manufacturer in
        // parentheses. Every key in the table is matched against this one string.
        val concatenatedDeviceName = "${Build.MODEL}(${Build.MANUFACTURER})"

        // Walks the entries in insertion order, so when two patterns could both match a device,
        // the entry listed earlier decides its config.
        for ((deviceRegex, deviceConfig) in deviceConfigs) {
            if (PatternMatcher.deviceNameIsMatching(deviceRegex, concatenatedDeviceName)) {
                // Returns the shared instance stored in the table, not a copy of it.
                return deviceConfig
            }
        }

        // default device config
        return DeviceConfig(
                DeviceCameraConfig(
                        forcedCameraApi = null,
                        camera1API = null,
                        camera2API = null
                )
        )
    }
}
