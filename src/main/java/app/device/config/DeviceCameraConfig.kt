/*
 * Groups a device's forced camera API choice with its per-API settings.
 */
package app.device.config

data class DeviceCameraConfig(val forcedCameraApi: CameraApi?, val camera1API: Camera1ApiConfig?, val camera2API: Camera2ApiConfig?)
