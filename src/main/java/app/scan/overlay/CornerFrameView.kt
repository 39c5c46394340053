/*
 * Draws four L-shaped corner brackets in one colour around a rectangle as wide as size and 0.7
 * times as tall, placed at the given offsets. The constructor fixes the view's layout size and
 * position once. onDraw takes the stroke width and bracket arm length from size, so the brackets
 * scale with the frame. The three animator fields hold animations that StepRunnable stores here
 * and ScanAnimationOverlay.stopAnimations cancels.
 */
package app.scan.overlay

import com.torroren.android.sdk.R

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup

class CornerFrameView(
        context: Context,
        val color: Int,
        offsetX: Float,
        offsetY: Float,
        size: Float
) : View(context) {
    init {
        val w = size.toInt()
        // Height is 70% of size, so size 1000 gives a 1000×700 view.
        val h = (size * 0.7f).toInt()
        layoutParams = ViewGroup.LayoutParams(w, h)
        // When the isMirrored resource is true, the horizontal offset is negated.
        x = if (context.resources.getBoolean(R.bool.isMirrored)) { -offsetX } else { offsetX }
        // Shifting down by 15% of size centres the shorter view inside a square that is size tall;
        // size 1000 adds 150.
        y = offsetY + size / 2 * (1 - 0.7f)
    }

    /**
     * Both values are whole pixels taken from size: 1000 gives a 20 px stroke and 250 px arms.
     * Sizes under 50 give a zero-width stroke, which Paint draws as a hairline.
     */
    private val strokeWidth = (size / 50).toInt()
    private val cornerLength = (size / 4).toInt()
    public override fun onDraw(canvas: Canvas) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.isAntiAlias = true
        val path = Path()
        // Each bracket starts on the vertical edge, runs to the corner, then runs along the
        // horizontal edge. The order is top-left, top-right, bottom-right, bottom-left.
        path.moveTo(rect.left, rect.top + cornerLength)
        path.lineTo(rect.left, rect.top)
        path.lineTo(rect.left + cornerLength, rect.top)
        canvas.drawPath(path, paint)
        path.moveTo(rect.right, rect.top + cornerLength)
        path.lineTo(rect.right, rect.top)
        path.lineTo(rect.right - cornerLength, rect.top)
        canvas.drawPath(path, paint)
        path.moveTo(rect.right, rect.bottom - cornerLength)
        path.lineTo(rect.right, rect.bottom)
        path.lineTo(rect.right - cornerLength, rect.bottom)
        canvas.drawPath(path, paint)
        path.moveTo(rect.left, rect.bottom - cornerLength)
        path.lineTo(rect.left, rect.bottom)
        path.lineTo(rect.left + cornerLength, rect.bottom)
        canvas.drawPath(path, paint)
    }

    var scaleXAnimator: ObjectAnimator? = null
    var scaleYAnimator: ObjectAnimator? = null
    var alphaAnimator: ObjectAnimator? = null
}
