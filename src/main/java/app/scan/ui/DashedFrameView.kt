/*
 * Draws the rounded dashed square of the scan frame and keeps its dashes moving. dashAnimator
 * starts at construction and cycles dashPhase from 0 to 25 every 500 ms, invalidating on each
 * step. Each onDraw therefore strokes the outline with a shifted dash pattern. onDraw aspect-fits
 * a 300×300 design space into the view and strokes the same rounded square twice: first a moving
 * dashed line, coloured activeColor once active is set and transparent before, then a wider
 * highlight with fixed dashes in strokeColor. BracketScanView sets active in startTimer and
 * cancels dashAnimator in stopAnimations.
 */
package app.scan.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import bracket.ContentScaleMode
import com.torroren.android.sdk.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

internal class DashedFrameView(
    ctx: Context,
    private val strokeColor: Int,
    private val activeColor: Int,
    cutoutLeft: Float,
    cutoutTop: Float,
    cutoutSize: Float,
) : View(ctx) {

    init {
        // Same square size and position rules as CheckmarkView, so the two overlays coincide on
        // the cutout.
        layoutParams =
            ViewGroup.LayoutParams(cutoutSize.toInt(), (cutoutSize * 1.0f).toInt())
        // Mirrored horizontally when the boolean resource is set
        x = if (resources.getBoolean(R.bool.isMirrored)) {
            -cutoutLeft
        } else cutoutLeft
        y = cutoutTop + (1 - 1.0f) * cutoutSize / 2
    }

    /**
     * The current dash offset, written by dashAnimator's listener and read by onDraw.
     */
    private var dashPhase = DEFAULT_PHASE.toFloat()

    /**
     * Set by BracketScanView.startTimer. Until then the first stroke uses colour 0, which is fully
     * transparent.
     */
    val active = AtomicBoolean(false)

    /**
     * Linear 0→25 over 500 ms with RESTART: the phase climbs steadily and jumps back to 0 every
     * half second, e.g. 12.5 at 250 ms.
     */
    val dashAnimator = ValueAnimator.ofFloat(0f, 25f).apply {
        duration = 500
        interpolator = LinearInterpolator()
        repeatMode = ValueAnimator.RESTART
        addUpdateListener { animation ->
            dashPhase = animation.animatedValue as Float
            // Each step requests a redraw so onDraw picks up the new phase.
            invalidate()
        }
        repeatCount = ValueAnimator.INFINITE
        // started once here, so that a draw after stopAnimations' cancel doesn't start it again
        start()
    }

    public override fun onDraw(canvas: Canvas) {
        val canvasBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

        ScanPaints.paint.let { paint ->
            ScanPaints.paint.let { cachedPaint ->
                canvas.save()
                // The fitted rect is derived only when the view differs from ScanPaints.bounds; an
                // exact match uses the bounds as they are.
                ScanPaints.resizedBounds.let { rect ->
                    val scaleMode = ContentScaleMode.AspectFit

                    // Fit the 300x300 design space into the view bounds
                    if (ScanPaints.bounds != canvasBounds) {
                        if (scaleMode == ContentScaleMode.Stretch) {
                            rect.set(canvasBounds)
                        } else {
                            // With AspectFit the smaller ratio is used. For example, 300×300
                            // bounds in a 450×450 view give 1.5 on both axes and a rect spanning
                            // 0..450.
                            val scaleX = abs(canvasBounds.width() / ScanPaints.bounds.width())
                            val scaleY = abs(canvasBounds.height() / ScanPaints.bounds.height())
                            val scale = when (scaleMode) {
                                ContentScaleMode.AspectFill -> maxOf(scaleX, scaleY)
                                ContentScaleMode.AspectFit -> minOf(scaleX, scaleY)
                                ContentScaleMode.Center -> 1.0f
                                else -> 0f
                            }
                            val adjustedWidth = abs(ScanPaints.bounds.width() * scale)
                            val adjustedHeight = abs(ScanPaints.bounds.height() * scale)

                            rect.set(
                                canvasBounds.centerX() - adjustedWidth / 2,
                                canvasBounds.centerY() - adjustedHeight / 2,
                                canvasBounds.centerX() + adjustedWidth / 2,
                                canvasBounds.centerY() + adjustedHeight / 2
                            )
                        }
                    } else {
                        rect.set(ScanPaints.bounds)
                    }

                    // The origin moves to the fitted rect, and 300 design units are scaled to its
                    // size. With a 450-wide rect the factor is 1.5, so the path edge at 296 lands
                    // at 444.
                    canvas.translate(rect.left, rect.top)
                    val scaleXTransform = rect.width() / 300f
                    val scaleYTransform = rect.height() / 300f
                    canvas.scale(scaleXTransform, scaleYTransform)
                }

                // The outline runs from 4 to 296. A 4-unit inset leaves room for half of the
                // 8-unit highlight stroke, so it still fits inside 0..300.
                ScanPaints.frameBounds.set(4.0f, 4.0f, 296.0f, 296.0f)

                ScanPaints.framePath.let { path ->
                    path.reset()
                    // A rounded square: straight edges between four cubic corners, each about
                    // 36.75 units across (40.75 − 4). Consecutive lineTo calls split each edge at
                    // fixed points, e.g. 54.65, 245.35 and 259.25.
                    path.moveTo(4.0f, 54.65f)
                    path.lineTo(4.0f, 245.35f)
                    path.lineTo(4.0f, 259.25f)
                    path.cubicTo(4.0f, 279.55f, 20.45f, 296.0f, 40.75f, 296.0f)
                    path.lineTo(54.65f, 296.0f)
                    path.lineTo(245.35f, 296.0f)
                    path.lineTo(259.25f, 296.0f)
                    path.cubicTo(279.55f, 296.0f, 296.0f, 279.55f, 296.0f, 259.25f)
                    path.lineTo(296.0f, 245.35f)
                    path.lineTo(296.0f, 54.65f)
                    path.lineTo(296.0f, 40.75f)
                    path.cubicTo(296.0f, 20.45f, 279.55f, 4.0f, 259.25f, 4.0f)
                    path.lineTo(245.35f, 4.0f)
                    path.lineTo(54.65f, 4.0f)
                    path.lineTo(40.75f, 4.0f)
                    path.cubicTo(20.45f, 4.0f, 4.0f, 20.45f, 4.0f, 40.75f)
                    path.lineTo(4.0f, 54.65f)
                    path.close()
                }

                // paint and cachedPaint are the same ScanPaints.paint object, so each stroke
                // resets it before applying its own settings.
                paint.reset()
                paint.flags = Paint.ANTI_ALIAS_FLAG
                paint.strokeWidth = 5.0f
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeMiter = 10.0f
                // Only the phase varies between draws; it comes from dashAnimator and is what
                // makes this stroke travel.
                paint.pathEffect = ScanPaints.frameDash.dashEffect(0.0f, 13.0f, dashPhase)

                canvas.save()
                paint.style = Paint.Style.STROKE
                // Colour 0 is fully transparent, so this stroke is invisible until active is set.
                paint.color = if (active.get()) activeColor else 0
                canvas.drawPath(ScanPaints.framePath, paint)
                canvas.restore()

                ScanPaints.highlightBounds.set(4.0f, 4.0f, 296.0f, 296.0f)

                // Rebuilds the same outline as framePath, to be stroked again with different paint
                // settings.
                ScanPaints.highlightPath.let { path ->
                    path.reset()
                    path.moveTo(4.0f, 54.65f)
                    path.lineTo(4.0f, 245.35f)
                    path.lineTo(4.0f, 259.25f)
                    path.cubicTo(4.0f, 279.55f, 20.45f, 296.0f, 40.75f, 296.0f)
                    path.lineTo(54.65f, 296.0f)
                    path.lineTo(245.35f, 296.0f)
                    path.lineTo(259.25f, 296.0f)
                    path.cubicTo(279.55f, 296.0f, 296.0f, 279.55f, 296.0f, 259.25f)
                    path.lineTo(296.0f, 245.35f)
                    path.lineTo(296.0f, 54.65f)
                    path.lineTo(296.0f, 40.75f)
                    path.cubicTo(296.0f, 20.45f, 279.55f, 4.0f, 259.25f, 4.0f)
                    path.lineTo(245.35f, 4.0f)
                    path.lineTo(54.65f, 4.0f)
                    path.lineTo(40.75f, 4.0f)
                    path.cubicTo(20.45f, 4.0f, 4.0f, 20.45f, 4.0f, 40.75f)
                    path.lineTo(4.0f, 54.65f)
                    path.close()
                }

                cachedPaint.reset()
                cachedPaint.flags = Paint.ANTI_ALIAS_FLAG
                cachedPaint.strokeWidth = 8.0f
                cachedPaint.strokeCap = Paint.Cap.ROUND
                cachedPaint.strokeMiter = 10.0f
                // The phase here is fixed at 85.5, so these highlight dashes stay still while the
                // frame's dashes move.
                cachedPaint.pathEffect = ScanPaints.highlightDash.dashEffect(86.0f, 190.0f, 85.5f)

                canvas.save()
                cachedPaint.style = Paint.Style.STROKE
                cachedPaint.color = strokeColor
                canvas.drawPath(ScanPaints.highlightPath, cachedPaint)
                canvas.restore()

                // Matches the save made before the fit transform, returning the canvas to its
                // state on entry.
                canvas.restore()
            }
        }
    }

    companion object {
        private const val DEFAULT_PHASE = 0
    }

    /**
     * Public so that BracketScanView's resetAnimations and stopAnimations can cancel them and
     * reset the scale.
     */
    var frameScaleXAnimator: ObjectAnimator? = null
    var frameScaleYAnimator: ObjectAnimator? = null
}
