/*
 * Works only when an animation ends, and the mode must match the type of context or the cast
 * throws. Mode 0 acts on a ScanFragment's camera, mode 1 on a ScanAnimationOverlay, and every
 * other mode on a BracketScanView, whose dashed frame it rebinds, shows and sets pulsing on both
 * axes.
 */
package app.scan.callbacks

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import app.scan.overlay.ScanAnimationOverlay
import app.scan.ui.BracketScanView
import app.scan.ui.NoOpAnimatorListener
import com.torroren.android.sdk.scan.ScanFragment

/**
 * Animation-end listener that, depending on [mode], applies the initial torch state
 * or rebinds and refreshes a scan overlay.
 */
class ViewAnimationListener(
  val context: Any,
  val mode: Int
) : Animator.AnimatorListener {
  /**
   * Start, cancel and repeat events do nothing; all work is in onAnimationEnd.
   */
  override fun onAnimationStart(animation: Animator) {}
  override fun onAnimationCancel(animation: Animator) {}
  override fun onAnimationRepeat(animation: Animator) {}

  override fun onAnimationEnd(animation: Animator) {
    when (mode) {
      0 -> {
        val fragment = context as ScanFragment
        val currentCamera = fragment.camera
        val initialTorchState = fragment.scanConfig.cameraConfig().isTorchInitiallyOn()
        // If the camera has no control, the torch is left as it is.
        currentCamera.control?.setTorch(initialTorchState)
      }
      1 -> {
        val overlay = context as ScanAnimationOverlay
        overlay.bindPreview(overlay.cameraPreview, overlay.regionOfInterest)
        overlay.frameView?.invalidate()
        overlay.resultImage?.invalidate()
        overlay.textView?.invalidate()
      }
      else -> {
        val bracket = context as BracketScanView
        bracket.bindPreview(bracket.cameraPreview, bracket.regionOfInterest)
        val frame = bracket.dashedFrame
        // The frame is laid out again and made fully visible and opaque before its pulse starts.
        if (frame != null) {
          frame.requestLayout()
          frame.visibility = View.VISIBLE
          frame.alpha = 1.0f
          // Scales X through 1.0, 0.9, 1.0, 1.1 in 500 ms; with REVERSE and INFINITE it plays back
          // from 1.1 to 1.0, so the width keeps pulsing between 0.9 and 1.1 until cancelled.
          frame.frameScaleXAnimator = ObjectAnimator.ofFloat(frame, "scaleX", 1.0f, 0.9f, 1.0f, 1.1f).apply {
            duration = 500
          }
          frame.frameScaleXAnimator?.duration = 500
          frame.frameScaleXAnimator?.repeatMode = ValueAnimator.REVERSE
          frame.frameScaleXAnimator?.repeatCount = ValueAnimator.INFINITE
          frame.frameScaleXAnimator?.start()
          // Y uses the same values and timing, so both axes scale together.
          frame.frameScaleYAnimator = ObjectAnimator.ofFloat(frame, "scaleY", 1.0f, 0.9f, 1.0f, 1.1f).apply {
            duration = 500
          }
          frame.frameScaleYAnimator?.duration = 500
          frame.frameScaleYAnimator?.repeatMode = ValueAnimator.REVERSE
          frame.frameScaleYAnimator?.repeatCount = ValueAnimator.INFINITE
          frame.frameScaleYAnimator?.addListener(NoOpAnimatorListener())
          frame.frameScaleYAnimator?.start()
        }
        // These redraws run even without a frame; each null view is skipped.
        bracket.dashedFrame?.invalidate()
        bracket.checkmark?.invalidate()
      }
    }
  }
}
