package viewfinders

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import app.scan.callbacks.FocusRegionCallback
import app.scan.callbacks.ScanResultDispatcher
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvBranding
import display.DisplayRotation

/**
 * The scan screen's viewfinder: a square cutout over the camera preview that the scan aims at,
 * its searching and label-detected animations, and the result shown before the result screens.
 */
abstract class BracketScanBaseView(
    val context: Context,
    val rotation: Int,
    val branding: AvBranding,
    val view: AppCompatImageView,
    val cameraSlit: RelativeLayout,
    val bracketLoading: RelativeLayout,
    val bracketPreview: RelativeLayout,
) {
    /** The cutout's side is the screen's width divided by this. */
    var SCALE_FACTOR = 1.5f
    var enableVisualFeedback = true
    var size = 0f
    var offsetX = 0f
    var offsetY = 0f
    var cameraPreview: View? = null
    var regionOfInterest: FocusRegionCallback? = null
    private var resultShown = false

    val firstOverlay: ViewGroup get() = bracketLoading
    val secondOverlay: ViewGroup get() = bracketPreview
    val topLayout get() = cameraSlit
    val overlayLayout get() = bracketLoading
    val highlightLayout get() = bracketPreview

    private val landscape get() = rotation == 90 || rotation == 270
    val cutoutSize: Float
        get() = (if (landscape) DisplayRotation.getScreenHeight(context) else DisplayRotation.getScreenWidth(context)) / SCALE_FACTOR
    val cutoutLeft: Float
        get() = (if (landscape) DisplayRotation.getScreenHeight(context) else DisplayRotation.getScreenWidth(context)) / 2f - cutoutSize / 2f
    val cutoutTop: Float
        get() = (if (landscape) bracketPreview.width else bracketPreview.height) / 2 - cutoutSize / 2f

    fun setupFocusArea(preview: View, regionOfInterest: FocusRegionCallback) = onPreviewReady(preview, regionOfInterest)

    open fun onPreviewReady(cameraPreview: View, regionOfInterest: FocusRegionCallback) {
        this.cameraPreview = cameraPreview
        this.regionOfInterest = regionOfInterest
        bindPreview(cameraPreview, regionOfInterest)
    }

    fun bindPreview(cameraPreview: View?, regionOfInterest: FocusRegionCallback?) {
        if (cameraPreview != null && regionOfInterest != null) updateRegion(cameraPreview, regionOfInterest)
    }

    /** Hands the cutout, relative to the camera preview (0..1), to the scan as its region of interest. */
    fun updateRegion(cameraPreview: View, regionOfInterest: FocusRegionCallback) {
        val slit = IntArray(2).also { bracketPreview.getLocationInWindow(it) }
        val preview = IntArray(2).also { cameraPreview.getLocationInWindow(it) }
        val width = cameraPreview.width.takeIf { it > 0 }?.toFloat() ?: DisplayRotation.getScreenWidth(context)
        val height = cameraPreview.height.takeIf { it > 0 }?.toFloat() ?: DisplayRotation.getScreenHeight(context)
        val left = slit[0] + cutoutLeft - preview[0]
        val top = slit[1] + cutoutTop.coerceAtLeast(0f) - preview[1]
        regionOfInterest(RectF(left / width, top / height, (left + cutoutSize) / width, (top + cutoutSize) / height))
    }

    fun startSearching() {
        resultShown = false
        view.visibility = View.INVISIBLE
        createAnimations()
    }

    fun showLabelId(slid: String) = resetAnimations(slid)

    fun labelDetected() = startTimer()

    /** The label went out of sight for the countdown's time: the viewfinder searches again. */
    fun countdownFinished() {
        if (!resultShown) createAnimations()
    }

    fun showResult(authenticationResult: AvAuthenticationResult, animationEndCallback: ScanResultDispatcher) =
        onResult(authenticationResult, animationEndCallback)

    /** Shows the result's mark in the viewfinder, then hands the result on. */
    open fun onResult(authenticationResult: AvAuthenticationResult, animationEndCallback: ScanResultDispatcher) {
        resultShown = true
        stopAnimations()
        if (!enableVisualFeedback) {
            animationEndCallback()
            return
        }
        view.setImageDrawable(
            when (authenticationResult) {
                AvAuthenticationResult.AUTHENTIC -> branding.bracketCheck(context)
                AvAuthenticationResult.COUNTERFEIT -> branding.bracketCrossRed(context)
                else -> branding.bracketCrossBlue(context)
            }
        )
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(RESULT_ANIMATION_TIME).withEndAction { animationEndCallback() }
    }

    abstract fun startTimer()
    abstract fun createAnimations()
    abstract fun resetAnimations(slid: String)

    open fun stopAnimations() {
        view.animate().cancel()
    }

    fun dispose() = stopAnimations()

    companion object {
        const val RESULT_ANIMATION_TIME = 600L
    }
}
