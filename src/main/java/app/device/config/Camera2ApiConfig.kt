/*
 * Holds Camera2 tuning for one device; null fields mean no override is set.
 */
package app.device.config

data class Camera2ApiConfig(
        val focusMode: FocusMode? = null,
        val zoomFactor: Float? = null,
        val useNewCameraSelectionLogic: Boolean? = null,
        val useExposureCompensationWorkaround: Boolean = false
)
