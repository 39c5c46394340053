/*
 * Capture callback whose behaviour depends on callbackMode. In mode 0 it passes partial and
 * complete results to CameraSessionState.updateFrom, records AF state and whether AE is searching,
 * and resets exposure compensation to 0 once more than a second has passed since the last change.
 * Any other mode only tracks whether the reported FLASH_MODE is TORCH. It locks the controller's
 * cameraLock before editing the shared request builder.
 */
package app.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import logging.Logger

class CaptureResultListener(
    private val sessionState: CameraSessionState,
    private val callbackMode: Int,
) : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, result: CaptureResult) {
        val state = sessionState
        when (callbackMode) {
            0 -> CameraSessionState.updateFrom(sessionState, result)
            else -> {
                // FLASH_MODE can be absent from a result, so torchOn keeps its previous value
                // unless the key is present.
                if (result.get(CaptureResult.FLASH_MODE) != null) {
                    state.torchOn = result.get(CaptureResult.FLASH_MODE) == CameraMetadata.FLASH_MODE_TORCH
                }
            }
        }
    }

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        val state = sessionState
        when (callbackMode) {
            0 -> {
                super.onCaptureCompleted(session, request, result)
                CameraSessionState.updateFrom(sessionState, result)
                val controller = state.controller
                state.afState = result.get(CaptureResult.CONTROL_AF_STATE)
                try {
                    // A missing AE state makes the !! throw; the catch then treats AE as not
                    // searching, which lets setExposure clear its precapture state.
                    state.aeNotSearching = result.get(CaptureResult.CONTROL_AE_STATE)!! != CameraMetadata.CONTROL_AE_STATE_SEARCHING
                } catch (e: NullPointerException) {
                    Logger.error("Read camera AE state failed: ${e.message}")
                    state.aeNotSearching = true
                }
                // A stamp of 0 means no exposure change has been made. For example, a change at
                // t=10000 is reset by a result at t=11001. The stamp is not cleared here, so each
                // later completed capture repeats this reset.
                if (state.lastExposureChange != 0L && System.currentTimeMillis() - state.lastExposureChange > 1000) {
                    try {
                        controller.cameraLock.lock()
                        val builder = controller.requestBuilder
                        val session2 = controller.captureSession
                        // Returning inside the try still runs the finally, so the lock is
                        // released.
                        if (builder == null || session2 == null || controller.characteristics == null) {
                            // Not fully initialized
                            return
                        }
                        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0)
                        // Setting IDLE also replaces any precapture START that setExposure left on
                        // the builder.
                        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
                        session2.setRepeatingRequest(builder.build(), state.exposureCallback, controller.backgroundHandler)
                    } catch (e: CameraAccessException) {
                        Logger.error("Camera configuration for exposure reset failed: ${e.message}")
                    } catch (e: IllegalStateException) {
                        Logger.error("Camera configuration for exposure reset failed: ${e.message}")
                    } finally {
                        controller.cameraLock.unlock()
                    }
                }
            }
            else -> {
                super.onCaptureCompleted(session, request, result)
                if (result.get(CaptureResult.FLASH_MODE) != null) {
                    state.torchOn = result.get(CaptureResult.FLASH_MODE) == CameraMetadata.FLASH_MODE_TORCH
                }
            }
        }
    }
}
