/*
 * Immutable snapshot of one frame's Camera2 capture state, handed on as a CaptureInfo. It holds
 * the auto-adjustment flags, exposure, white-balance and focus settings, ISO, torch state and crop
 * region, and every field is nullable.
 */
package app.camera

import android.graphics.Rect
import com.torroren.android.sdk.scan.session.CaptureInfo

data class Camera2CaptureInfo(
    val adjustingExposure: Boolean?,
    val adjustingFocus: Boolean?,
    val adjustingWhiteBalance: Boolean?,
    val exposureCompensation: Int?,
    val exposureTime: Long?,
    val controlMode: Int?,
    val awbMode: Int?,
    val exposureMode: String?,
    val focusMode: String?,
    val iso: Float?,
    val torchOn: Boolean?,
    val scalerCropRegion: Rect?,
) : CaptureInfo() {
    /**
     * The keys are fixed snake_case strings under the label Camera2ApiCaptureInfo, so renaming a
     * property leaves the printed key unchanged.
     */
    override fun toString(): String =
        "Camera2ApiCaptureInfo(adjusting_exposure=$adjustingExposure, adjusting_focus=$adjustingFocus, adjusting_white_balance=$adjustingWhiteBalance, exposure_compensation=$exposureCompensation, exposure_time=$exposureTime, control_mode=$controlMode, awb_mode=$awbMode, exposure_mode=$exposureMode, focus_mode=$focusMode, iso=$iso, torch_on=$torchOn, scaler_crop_region=$scalerCropRegion)"
}
