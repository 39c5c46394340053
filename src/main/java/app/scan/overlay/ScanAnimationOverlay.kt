/*
 * Runs the scan overlay. createAnimations sizes a square region from the display and builds the
 * corner frame, side image and text views. It hands their layout work to StepRunnable jobs posted
 * to the layouts and views, so that work runs later on the UI thread. The views and the frame's
 * scale animators are kept in fields so stopAnimations can cancel and hide them. resetAnimations
 * writes a string onto the text view, and onResult hides the three views and moves highlightLayout
 * over the frame. Every field stays null until createAnimations runs, which is why each use is
 * null-safe.
 */
package app.scan.overlay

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

import display.DisplayRotation

/** [BracketScanBaseView] implementation that shows simple icons with custom animations. */
class ScanAnimationOverlay(
    context: Context,
    rotation: Int,
    branding: AvBranding,
    view: AppCompatImageView,
    topLayout: RelativeLayout,
    overlayLayout: RelativeLayout,
    highlightLayout: RelativeLayout
) : BracketScanBaseView(context, rotation, branding, view, topLayout, overlayLayout, highlightLayout) {
    var scaleXAnimator: ObjectAnimator? = null
    var scaleYAnimator: ObjectAnimator? = null
    var frameView: CornerFrameView? = null
    var textView: TextOverlayView? = null
    var resultImage: SideImageView? = null

    override fun onPreviewReady(cameraPreview: View, regionOfInterest: FocusRegionCallback) {
        super.onPreviewReady(cameraPreview, regionOfInterest)
    }

    override fun onResult(
        authenticationResult: AvAuthenticationResult,
        animationEndCallback: ScanResultDispatcher
    ) {
        // The base class handles the result first; this override then only swaps its own views for
        // the highlight.
        super.onResult(authenticationResult, animationEndCallback)
        val control = frameView
        val side = resultImage
        val text = textView
        control?.visibility = View.INVISIBLE
        side?.visibility = View.INVISIBLE
        text?.visibility = View.INVISIBLE
        control?.invalidate()
        side?.invalidate()
        text?.invalidate()
        // The highlight becomes a square whose side is the frame's width, with its top-left corner
        // at the frame's position; the requestLayout below applies the new size.
        control?.let { control->
            highlightLayout.layoutParams.width=control.width
            highlightLayout.layoutParams.height=control.width
            highlightLayout.x=control.x
            highlightLayout.y=control.y
        }

        highlightLayout.requestLayout()

        // Alpha is forced to 1 so the highlight shows at full opacity.
        highlightLayout.alpha = 1.0f
    }

    var countdownTimer: CountDownTimer? = null

    override fun startTimer() {
        // Only one timer is ever created here: later calls return while countdownTimer is set, and
        // nothing in this class clears it.
        if (countdownTimer != null) return
        frameView?.visibility = View.INVISIBLE
        countdownTimer =  ScanCountdownTimer(this).start()
    }

    override fun createAnimations() {
        val control = view
        // Quarter-turn rotations use the landscape size. size is two-thirds of it, and offsetX
        // centres the square, so 1200 gives size 800 and offsetX 200. offsetY centres on the image
        // view's width, halved as an integer: width 1001 and size 800 give 500 − 400 = 100.
        if ((rotation == 90) || (rotation == 270)) {
            size = DisplayRotation.landscapeSize(context) / 1.5f
            offsetX = DisplayRotation.landscapeSize(context) / 2.0f - size / 2.0f
            offsetY = control.width / 2 - size / 2.0f
        }
        else {
            size = DisplayRotation.portraitSize(context) / 1.5f
            offsetX = DisplayRotation.portraitSize(context) / 2.0f - size / 2.0f
            offsetY = control.height / 2 - size / 2.0f
        }
        val color = Color.parseColor("#fece0f")
        frameView = CornerFrameView(context,color, offsetX,offsetY,size)
        resultImage = SideImageView(context, offsetX,offsetY,size)
        textView = TextOverlayView(context, offsetX,offsetY,size)

        textView?.setColorFilter(Color.WHITE)
        // run in parent layout
        val s1 = StepRunnable(this,0)
        topLayout.post(s1)
        val s2 = StepRunnable(this,1)
        overlayLayout.post(s2)
        // hide all elements until their steps run
        highlightLayout.visibility = View.INVISIBLE
        frameView?.visibility = View.INVISIBLE
        resultImage?.visibility = View.INVISIBLE
        textView?.visibility = View.INVISIBLE
        topLayout.invalidate()
        overlayLayout.invalidate()
        // invoke each element in a separate update job (of the animation)
        resultImage?.post(StepRunnable(this,2))
        textView?.post(StepRunnable(this,3))
        frameView?.post(StepRunnable(this,4))
        // start scaling the frame view
        scaleXAnimator = ObjectAnimator.ofFloat(frameView, "scaleX", 0.1f, 1.2f, 1f).apply {
            duration = 500
        }
        scaleXAnimator?.start()
        scaleYAnimator = ObjectAnimator.ofFloat(frameView, "scaleY", 0.1f, 1.2f, 1f).apply {
            duration = 500
        }
        // Only the Y animator gets the listener, so the pair reports its end once.
        val c = ViewAnimationListener(this, 1)
        scaleYAnimator?.addListener(c)
        scaleYAnimator?.start()
    }

    override fun resetAnimations(slid: String) {
        // The colour filter tints the drawable but not the string, which TextOverlayView always
        // paints white.
        textView?.setColorFilter(  Color.parseColor("#fece0f"))
        textView?.text=slid
        textView?.invalidate()
    }

    override fun stopAnimations() {
        super.stopAnimations()
        // stop activity animations
        scaleXAnimator?.cancel()
        scaleYAnimator?.cancel()
        // hide elements
        resultImage?.visibility = View.INVISIBLE
        textView?.visibility = View.INVISIBLE
        frameView?.visibility = View.INVISIBLE
        // stop delayed animations
        frameView?.scaleXAnimator?.cancel()
        frameView?.scaleYAnimator?.cancel()
        frameView?.alphaAnimator?.cancel()
        resultImage?.scaleXAnimator?.cancel()
        resultImage?.scaleYAnimator?.cancel()

        textView?.primaryAnimator?.cancel()
        textView?.secondaryAnimator?.cancel()
    }
}
