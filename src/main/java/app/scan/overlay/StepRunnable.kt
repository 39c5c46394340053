/*
 * Performs one stage of the overlay setup, chosen by step and posted by
 * ScanAnimationOverlay.createAnimations. Stage 0 clears topLayout, and stage 1 puts the three
 * views into overlayLayout. Stages 2 and 3 size, place and show the side image and the text. Any
 * other value shows the frame and starts its scale animation. When a view is null, its stage does
 * nothing.
 */
package app.scan.overlay

import com.torroren.android.sdk.R

import android.animation.ObjectAnimator
import android.view.View
import scan.ScanAnimatorListener
import unnamed.AnimationEndAction

class StepRunnable(val owner: ScanAnimationOverlay, val step: Int) : Runnable {
    override fun run() {
        when(step) {
            0 -> { // clear top layout
                owner.topLayout.removeAllViews()
            }
            1 -> { // fill overlay layout
                owner.overlayLayout.removeAllViews()
                // Added in this order, so the text draws above the side image and both draw above
                // the frame.
                owner.overlayLayout.addView(owner.frameView)
                owner.overlayLayout.addView(owner.resultImage)
                owner.overlayLayout.addView(owner.textView)

                return
            }
            2 -> { // show side
                owner.resultImage?.let { control->
                    control.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val ratio = if (control.measuredWidth > 0) control.measuredHeight.toFloat() / control.measuredWidth else 0f
                    val w = control.size
                    val h = w * ratio
                    control.layoutParams.width = w.toInt()
                    control.layoutParams.height = h.toInt()
                    // With size 800 and a drawable twice as wide as tall, the view is 800×400 at
                    // offsetX + 216 and offsetY − 108, before the 2.7× scale about its centre.
                    val x = control.offsetX + w *0.1f*2.7f
                    val y = control.offsetY - w*0.05f*2.7f
                    // Unlike the frame, x is kept as is when mirrored and negated otherwise.
                    control.x = if (control.ctx.resources.getBoolean(R.bool.isMirrored)) { x } else { -x }
                    control.y = y
                    control.scaleX = 2.7f
                    control.scaleY = 2.7f
                    control.requestLayout()
                    control.visibility = View.VISIBLE
                }
                return
            }
            3 -> { // show text
                owner.textView?.let { control ->
                    control.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val ratio = if (control.measuredWidth > 0) control.measuredHeight.toFloat() / control.measuredWidth else 0f
                    // The text view is 1.5 × size wide: size 800 gives 1200, placed at offsetX +
                    // 12 and offsetY − 276.
                    val w = control.size * 1.5f
                    val h = w * ratio
                    control.layoutParams.width = (w).toInt()
                    control.layoutParams.height = (h).toInt()
                    val x = control.offsetX + w*0.01f
                    val y = control.offsetY - w*0.23f
                    control.x = if (control.ctx.resources.getBoolean(R.bool.isMirrored)) { x } else { -x }
                    control.y = y
                    control.requestLayout()
                    control.visibility = View.VISIBLE
                }
            }
            else -> { // show and animate frame view
                // Reached for step 4 and for any other value.
                val control = owner.frameView ?: return
                val c = AnimationEndAction(owner, 9)
                control.requestLayout()
                control.visibility = View.VISIBLE

                // The alpha pulse is set to reverse forever between 0.25 and 1, but this step
                // starts only the scale animators.
                control.alphaAnimator = ObjectAnimator.ofFloat(control, "alpha", 0.25f, 1.0f).apply {
                    duration = 500
                }
                control.alphaAnimator?.repeatMode = ObjectAnimator.REVERSE
                control.alphaAnimator?.repeatCount = ObjectAnimator.INFINITE

                control.scaleXAnimator = ObjectAnimator.ofFloat(control, "scaleX", 0.1f, 1.2f, 1f).apply {
                    duration = 500
                }
                control.scaleXAnimator?.start()
                control.scaleYAnimator = ObjectAnimator.ofFloat(control, "scaleY", 0.1f, 1.2f, 1f).apply {
                    duration = 500
                }
                // The end listener sits on the Y animator only; both animators share the 500 ms
                // duration.
                control.scaleYAnimator?.addListener(ScanAnimatorListener(c, 1))
                control.scaleYAnimator?.start()
            }
        }

    }

}
