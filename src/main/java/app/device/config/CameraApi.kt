package app.device.config

enum class CameraApi { API_1, API_2 }

enum class FocusMode { AUTO, MACRO, CONTINUOUS }

data class Camera1ApiConfig(val focusMode: FocusMode? = null)
