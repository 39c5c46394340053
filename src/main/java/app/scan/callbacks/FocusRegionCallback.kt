package app.scan.callbacks

import android.graphics.RectF
import app.camera.focus.NormalizedRect
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.scan.ScanFragment
import com.torroren.avcore.dtos.Viewport

/**
 * Callback invoked when the camera focus region changes.
 * On the first call it sets a centered focus area; it then updates the viewport with the new region.
 */
class FocusRegionCallback(
  val fragment: ScanFragment
) : (RectF) -> Unit {
  override fun invoke(normalizedRect: RectF) {
    if (fragment.delayFocusAreaCounter.get() == 0) {
      fragment.delayFocusAreaCounter.set(1)
      val currentCamera = fragment.camera
      val focusArea = NormalizedRect()
      focusArea.x = 0.5
      focusArea.y = 0.5
      focusArea.width = 0.3
      focusArea.height = 0.3
      currentCamera.control?.setFocusMetering(listOf(focusArea))
    }
    fragment.context?.let { c ->
      fragment.viewport = Viewport(
        if (fragment.scanConfig.scanDesign(c) == AvScanConfig.AvScanDesign.CHEQUE_CARD) 1.2 else 2.24,
        normalizedRect.centerY().toDouble(),
        normalizedRect.centerX().toDouble(),
        normalizedRect.height().toDouble(),
        normalizedRect.width().toDouble()
      )
    }
  }
}
