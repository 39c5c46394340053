package params

/** The scan's exposure control, as the Camera2 back end tells it of its own exposure steps. */
interface CameraParams {
    /** The back end stepped the exposure compensation back to 0. */
    fun onExposureReset()
}
