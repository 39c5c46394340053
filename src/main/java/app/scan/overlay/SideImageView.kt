/*
 * Image view that shows the side drawable and carries the size and offsets StepRunnable step 2
 * uses to size and place it.
 */
package app.scan.overlay

import com.torroren.android.sdk.R

import android.animation.ObjectAnimator
import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

class SideImageView(
        val ctx: Context,
        val offsetX: Float,
        val offsetY: Float,
        val size: Float
) : AppCompatImageView(ctx, null) {
    init {
        setImageResource(R.drawable.side)
    }

    /**
     * Cancelled by ScanAnimationOverlay.stopAnimations when set.
     */
    var scaleXAnimator: ObjectAnimator? = null
    var scaleYAnimator: ObjectAnimator? = null
}
