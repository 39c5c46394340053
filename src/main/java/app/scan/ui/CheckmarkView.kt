/*
 * Strokes one closed outline, made of six cubic curves, in a given colour over the scan cutout.
 * The view is a cutout-sized square placed at the cutout's top-left, with x negated when
 * R.bool.isMirrored is true. onDraw aspect-fits CheckmarkPaths.bounds into the view, shifts and
 * scales the canvas, then rebuilds the outline in CheckmarkPaths.outlinePath. It strokes that
 * outline with CheckmarkPaths.paint. The paint, rects and path are held in CheckmarkPaths rather
 * than in the view, so each draw resets and refills them before use.
 */
package app.scan.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import bracket.ContentScaleMode
import com.torroren.android.sdk.R
import display.DisplayRotation
import kotlin.math.abs

internal class CheckmarkView(
    private val ctx: Context,
    private val color: Int,
    cutoutLeft: Float,
    cutoutTop: Float,
    cutoutSize: Float,
) : View(ctx) {

    init {
        // The height is cutoutSize × 1.0, so the view is square; both sides are truncated by
        // toInt, e.g. 600.7 gives 600×600.
        layoutParams =
            ViewGroup.LayoutParams(cutoutSize.toInt(), (cutoutSize * 1.0f).toInt())
        // Mirrored horizontally when the boolean resource is set
        x = if (ctx.resources.getBoolean(R.bool.isMirrored)) {
            -cutoutLeft
        } else cutoutLeft
        // (1 - 1.0f) is 0, so the offset term vanishes and y equals cutoutTop.
        y = cutoutTop + (1 - 1.0f) * cutoutSize / 2
    }

    public override fun onDraw(canvas: Canvas) {
        val canvasBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

        CheckmarkPaths.paint.let { paint ->
            CheckmarkPaths.paint.let { cachedPaint ->
                canvas.save()
                // A fitted rect is computed only when the view size differs from
                // CheckmarkPaths.bounds; otherwise the bounds are used unchanged.
                CheckmarkPaths.resizedBounds.let { rect ->
                    val scaleMode = ContentScaleMode.AspectFit

                    // Fit the design space into the view bounds
                    if (CheckmarkPaths.bounds != canvasBounds) {
                        if (scaleMode == ContentScaleMode.Stretch) {
                            rect.set(canvasBounds)
                        } else {
                            val scaleX = abs(canvasBounds.width() / CheckmarkPaths.bounds.width())
                            val scaleY = abs(canvasBounds.height() / CheckmarkPaths.bounds.height())
                            val scale = when (scaleMode) {
                                ContentScaleMode.AspectFill -> maxOf(scaleX, scaleY)
                                // scaleMode is fixed to AspectFit, so the smaller ratio wins. For
                                // example, bounds of 80×80 in a 600×300 view give ratios 7.5 and
                                // 3.75. The scale is 3.75, so the rect is 300×300, centred at x
                                // 150..450.
                                ContentScaleMode.AspectFit -> minOf(scaleX, scaleY)
                                ContentScaleMode.Center -> 1.0f
                                else -> 0f
                            }
                            val adjustedWidth = abs(CheckmarkPaths.bounds.width() * scale)
                            val adjustedHeight = abs(CheckmarkPaths.bounds.height() * scale)

                            rect.set(
                                canvasBounds.centerX() - adjustedWidth / 2,
                                canvasBounds.centerY() - adjustedHeight / 2,
                                canvasBounds.centerX() + adjustedWidth / 2,
                                canvasBounds.centerY() + adjustedHeight / 2
                            )
                        }
                    } else {
                        rect.set(CheckmarkPaths.bounds)
                    }

                    // The origin moves from the fitted rect's corner left by width/1.12 and up by
                    // height/2.2. For a 300×300 rect at (150, 0), that is about (-117.9, -136.4).
                    canvas.translate(
                        rect.left - (rect.width() / 1.12f),
                        rect.top - (rect.height() / 2.2f)
                    )
                    // Each axis is scaled so that 80 path units span the fitted rect; a 300-wide
                    // rect gives 3.75 pixels per unit.
                    val scaleXTransform = rect.width() / 80.0f
                    val scaleYTransform = rect.height() / 80.0f
                    canvas.scale(scaleXTransform, scaleYTransform)
                }

                // Records the extent of the outline built below (x 97.5..126.5, y 60.5..95.5);
                // onDraw does not read it back.
                CheckmarkPaths.strokeBounds.set(97.5f, 60.5f, 126.5f, 95.5f)

                // The path is reset before rebuilding; without that, each draw would append
                // another copy of the outline to the same Path.
                CheckmarkPaths.outlinePath.let { path ->
                    path.reset()
                    path.moveTo(126.49f, 66.92f)
                    path.cubicTo(
                        126.5f,
                        67.22f,
                        126.5f,
                        67.51f,
                        126.5f,
                        67.81f
                    )
                    path.cubicTo(
                        126.5f,
                        79.37f,
                        120.74f,
                        89.55f,
                        112.0f,
                        95.5f
                    )
                    path.cubicTo(
                        103.26f,
                        89.56f,
                        97.5f,
                        79.37f,
                        97.5f,
                        67.81f
                    )
                    path.cubicTo(
                        97.5f,
                        67.51f,
                        97.5f,
                        67.2f,
                        97.51f,
                        66.9f
                    )
                    path.cubicTo(
                        103.03f,
                        66.54f,
                        108.02f,
                        64.17f,
                        111.79f,
                        60.5f
                    )
                    path.cubicTo(
                        115.66f,
                        64.26f,
                        120.8f,
                        66.66f,
                        126.49f,
                        66.92f
                    )
                    // The last curve already ends at the start point, and close turns that meeting
                    // into a joined corner instead of two stroke ends.
                    path.close()
                }

                // Reset clears any setting left on this Paint by its previous use before this
                // draw's values are applied.
                paint.reset()
                paint.flags = Paint.ANTI_ALIAS_FLAG
                paint.strokeWidth =
                    DisplayRotation.densityScale(ctx) / 2000.0f
                paint.strokeMiter = 20.0f
                // The phase is fixed at 0, so unlike DashedFrameView's frame these dashes do not
                // move.
                paint.pathEffect =
                    CheckmarkPaths.outlineDash.dashEffect(2.0f, 2.0f, 0.0f)

                canvas.save()
                paint.style = Paint.Style.STROKE

                paint.color = color
                canvas.drawPath(CheckmarkPaths.outlinePath, paint)
                // The two restores pair with the two saves: the inner one wraps the stroke, and
                // the outer one undoes the translate and scale. The canvas leaves onDraw as it
                // arrived.
                canvas.restore()
                canvas.restore()
            }
        }
    }
}
