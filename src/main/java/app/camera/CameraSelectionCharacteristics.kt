/*
 * Plain value holder for three camera properties, with a toString naming each field.
 */
package app.camera

data class CameraSelectionCharacteristics(
    val afModeSupported: Boolean,
    val aecModeRange: Int,
    val minFocusDistance: Float?,
) {
    override fun toString(): String =
        "CameraSelectionCharacteristics(afModeSupported=$afModeSupported, aecModeRange=$aecModeRange, minFocusDistance=$minFocusDistance)"
}
