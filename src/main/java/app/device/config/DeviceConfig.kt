/*
 * Wraps the camera settings as the complete configuration for one device.
 */
package app.device.config

data class DeviceConfig(val cameraConfig: DeviceCameraConfig)
