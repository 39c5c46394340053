package app.scan.callbacks

import android.os.SystemClock
import camerahost.CameraEvents
import com.torroren.android.sdk.integration.AvScanError
import com.torroren.android.sdk.scan.ScanFragment
import com.torroren.android.sdk.scan.session.CaptureInfo
import com.torroren.android.sdk.scan.session.avas.AvasCameraInfo
import com.torroren.android.sdk.scan.session.avas.AvasDeviceMapBuilder
import com.torroren.avcore.dtos.FrameEncoding
import scan.bridge.PostFrameCallback
import scan.bridge.ScanSessionBridge

/**
 * Camera event listener that feeds captured frames into the [ScanFragment]'s scan session
 * and sets up the session once a camera has been selected.
 */
class ScanFrameListener(
  val fragment: ScanFragment
) : CameraEvents {
  override fun onFrameCaptured(
    frameEncoding: FrameEncoding,
    imageData: ByteArray,
    width: Int,
    height: Int,
    captureInfo: CaptureInfo
  ) {
    val viewport = fragment.viewport ?: return
    val session = fragment.scanSession as ScanSessionBridge? ?: return
    val remaining = session.framesRemaining.get()
    val busy = session.isBusy.get()
    val lastTime = session.lastFrameTime.get()
    val interval = session.frameInterval.get()
    // Only hand a frame over while frames are wanted, the worker is idle and the interval has passed
    if (remaining <= 0 || busy || SystemClock.elapsedRealtime() < lastTime + interval) return

    session.lastFrameTime.set(SystemClock.elapsedRealtime())
    // The frame is counted as taken before the session's worker is woken to pace the next one
    session.framesRemaining.decrementAndGet()
    session.signalStep(
      PostFrameCallback(
        frameEncoding = frameEncoding,
        imageData = imageData,
        width = height,
        height = width,
        viewport = viewport,
        captureInfo = captureInfo
      )
    )
  }

  override fun reportCameraError(errorMessage: String) {
    fragment.scanSessionUnexpectedError(
      false,
      AvScanError.CAMERA_UNAVAILABLE,
      errorMessage,
      null
    )
  }

  override fun onCameraSelected(
    cameraSelected: AvasCameraInfo,
    camerasAvailable: ArrayList<AvasCameraInfo>,
    width: Int,
    height: Int
  ) {
    fragment.avasDeviceMapBuilder = AvasDeviceMapBuilder(
      fragment.requireContext(),
      fragment.scanConfig,
      cameraSelected,
      camerasAvailable
    )
    fragment.scanSession = ScanSessionBridge(
      fragment.requireContext(),
      fragment,
      fragment.scanConfig,
      fragment.avasDeviceMapBuilder
    )
    fragment.frameWidth = width
    fragment.frameHeight = height
    fragment.activity?.runOnUiThread(ScanFragmentTask(fragment, 6))
  }
}
