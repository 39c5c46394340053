/*
 * Drives the bracket overlay on top of the camera preview. createAnimations builds three overlay
 * views from the base class's cutout geometry: a mask, a dashed frame and a checkmark. It posts
 * tasks that empty the loading container and fill the preview container with them, then grows the
 * frame in from 0.1 to full size. startTimer activates the frame, fades the mask in and starts or
 * rewinds a countdown timer; onResult moves the camera slit over the frame. The overlay fields
 * stay null until createAnimations runs, so every other method reaches them through safe calls.
 */
package app.scan.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import app.scan.callbacks.FocusRegionCallback
import app.scan.callbacks.ScanCountdownTimer
import app.scan.callbacks.ScanResultDispatcher
import app.scan.callbacks.ViewAnimationListener
import viewfinders.BracketScanBaseView
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvBranding

/**
 * repeatScan is the only constructor value this class keeps for itself; every other argument is
 * passed straight to BracketScanBaseView.
 */
internal class BracketScanView(
    context: Context,
    styleRes: Int,
    branding: AvBranding,
    private val repeatScan: Boolean,
    ivBracketCheck: AppCompatImageView,
    rlCameraSlit: RelativeLayout,
    rlBracketLoading: RelativeLayout,
    rlBracketPreview: RelativeLayout,
) : BracketScanBaseView(
    context,
    styleRes,
    branding,
    ivBracketCheck,
    rlCameraSlit,
    rlBracketLoading,
    rlBracketPreview
) {

    init {
        SCALE_FACTOR = 1.8f
    }

    /**
     * Assigned in createAnimations and read by ContainerUpdateTask, which adds them to
     * bracketPreview, so they must be reachable from outside this class.
     */
    var fadeOverlay: ScanMaskView? = null
    var dashedFrame: DashedFrameView? = null
    var checkmark: CheckmarkView? = null
    /**
     * Grow-in animators for the whole dashed frame, started by createAnimations and cancelled by
     * stopAnimations.
     */
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private var repeatAnimator: ObjectAnimator? = null
    /**
     * Created on the first startTimer call and kept; later calls reuse the same instance instead
     * of building a new timer.
     */
    private var countDownTimer: CountDownTimer? = null

    public override fun onResult(
        authenticationResult: AvAuthenticationResult,
        animationEndCallback: ScanResultDispatcher,
    ) {
        // The base handling runs first. The camera slit then gets the frame's width as both width
        // and height and takes the frame's position, so it sits square over the frame. Nothing
        // moves if createAnimations has not yet set dashedFrame.
        super.onResult(authenticationResult, animationEndCallback)
        dashedFrame?.let { frame ->
            cameraSlit.apply {
                layoutParams.width = frame.width
                layoutParams.height = frame.width
                x = frame.x
                y = frame.y
            }
        }
    }

    public override fun onPreviewReady(
        cameraPreview: View,
        regionOfInterest: FocusRegionCallback,
    ) {
        super.onPreviewReady(cameraPreview, regionOfInterest)
        // Only for repeat scans: the preview is laid out again, and updateRegion is posted so it
        // runs after that layout pass, once the preview's new size is known.
        if (repeatScan) {
            cameraPreview.apply {
                requestLayout()
                post {
                    updateRegion(cameraPreview, regionOfInterest)
                }
            }
        }
    }

    public override fun startTimer() {
        // Both branches set active, which switches the frame's moving dashes from transparent to
        // the active colour, and both fade the mask in; only the timer handling differs.
        if (countDownTimer == null) {
            dashedFrame?.active?.set(true)
            fadeOverlay?.fadeIn()
            countDownTimer = ScanCountdownTimer(this).start()
        } else {
            dashedFrame?.active?.set(true)
            fadeOverlay?.fadeIn()
            // On a CountDownTimer, cancel followed by start rewinds the existing timer to its full
            // duration.
            countDownTimer?.apply {
                cancel()
                start()
            }
        }
    }

    public override fun createAnimations() {
        // All three overlays take the same cutoutLeft, cutoutTop and cutoutSize, so they line up
        // on one square.
        fadeOverlay = ScanMaskView(context, cutoutLeft, cutoutTop, cutoutSize).also { it.invalidate() }

        dashedFrame = DashedFrameView(
            context,
            Color.parseColor("#FFFFFF"),
            branding.colorPrimary(context),
            cutoutLeft,
            cutoutTop,
            cutoutSize
        ).also { it.invalidate() }

        checkmark = CheckmarkView(
            context,
            Color.parseColor("#FFFFFF"),
            cutoutLeft,
            cutoutTop,
            cutoutSize
        ).also { it.invalidate() }

        bracketLoading.apply {
            // Posting defers both container changes until after this method returns. By then the
            // three overlay fields are set. Action 0 empties bracketLoading, and action 1 refills
            // bracketPreview with the overlays.
            post(ContainerUpdateTask(this@BracketScanView, 0))
        }
        bracketPreview.apply {
            post(ContainerUpdateTask(this@BracketScanView, 1))
        }

        // The mask starts fully transparent; fadeIn in startTimer later brings it to alpha 1.
        fadeOverlay?.alpha = 0f
        fadeOverlay?.visibility = View.VISIBLE
        dashedFrame?.visibility = View.VISIBLE
        checkmark?.visibility = View.VISIBLE

        bracketLoading.invalidate()
        bracketPreview.invalidate()

        // Each axis goes 0.1 → 1.2 → 1 over 500 ms, an overshoot before settling. Only the Y
        // animator carries the ViewAnimationListener.
        scaleXAnimator = ObjectAnimator.ofFloat(dashedFrame, "scaleX", 0.1f, 1.2f, 1f)
        scaleXAnimator?.duration = 500
        scaleXAnimator?.start()
        scaleYAnimator = ObjectAnimator.ofFloat(dashedFrame, "scaleY", 0.1f, 1.2f, 1f)
        scaleYAnimator?.duration = 500
        scaleYAnimator?.addListener(ViewAnimationListener(this, 2))
        scaleYAnimator?.start()
    }

    public override fun resetAnimations(slid: String) {
        // Cancels the frame's own scale animators and snaps it back to scale 1, so a later
        // animation starts from full size.
        dashedFrame?.let { frame ->
            frame.frameScaleXAnimator?.cancel()
            frame.frameScaleYAnimator?.cancel()
            frame.apply {
                scaleX = 1f
                scaleY = 1f
            }
        }
        // When repeating, cancel followed by start replays the repeat animator from its beginning.
        if (repeatScan) {
            repeatAnimator?.cancel()
            repeatAnimator?.start()
        }
    }

    public override fun stopAnimations() {
        // Stops all animation this class drives: the repeat animator, the frame's scale and dash
        // animators and the grow-in animators. The frame is left at scale 1.
        super.stopAnimations()
        repeatAnimator?.cancel()
        dashedFrame?.let { frame ->
            frame.frameScaleXAnimator?.cancel()
            frame.frameScaleYAnimator?.cancel()
            frame.apply {
                scaleX = 1f
                scaleY = 1f
            }
            // The dash animator repeats forever, so it must be cancelled here; DashedFrameView
            // never starts it again after construction.
            frame.dashAnimator.cancel()
        }
        scaleXAnimator?.cancel()
        scaleYAnimator?.cancel()
    }
}
