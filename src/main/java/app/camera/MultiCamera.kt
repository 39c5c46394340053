package app.camera

/** The camera module the back end picked to scan with. */
class MultiCamera(val selectedCameraId: String)
