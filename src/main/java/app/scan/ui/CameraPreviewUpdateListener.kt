/*
 * Forwards every frame of a ValueAnimator to BracketScanView.updateRegion, so the focus region is
 * recomputed from the camera preview while the animation runs.
 */
package app.scan.ui

import android.animation.ValueAnimator
import android.view.View
import app.scan.callbacks.FocusRegionCallback

internal class CameraPreviewUpdateListener(
    private val cameraPreview: View,
    private val owner: BracketScanView,
    private val regionOfInterest: FocusRegionCallback,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.updateRegion(cameraPreview, regionOfInterest)
    }
}
