/*
 * Immutable capture details: an exposure-compensation index and a torch state, each nullable.
 */
package camera1

import com.torroren.android.sdk.scan.session.CaptureInfo

data class Camera1CaptureInfo(val exposureCompensation: Int?, val torchOn: Boolean?) :
    CaptureInfo() {
    override fun toString(): String =
        "Camera1ApiCaptureInfo(exposure_compensation=$exposureCompensation, torch_on=$torchOn)"
}
