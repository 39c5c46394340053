package scan.bridge

/** How far the detected label is from the camera, as the core's `distance_rating` names it. */
enum class DetectedLabel { TOO_FAR, OK, TOO_CLOSE }
