package app.camera.focus

/** A region of the camera picture, centre and size in 0..1. */
class NormalizedRect {
    var x = 0.0
    var y = 0.0
    var width = 0.0
    var height = 0.0
}
