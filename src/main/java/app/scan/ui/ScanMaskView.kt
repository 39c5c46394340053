/*
 * Fills its parent with a fixed colour and clears a blurred rounded square around the scan cutout,
 * so whatever lies behind shows through there. BracketScanView starts it at alpha 0, and fadeIn
 * raises it to 1.
 */
package app.scan.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup

internal class ScanMaskView(
    ctx: Context,
    private val cutoutLeft: Float,
    private val cutoutTop: Float,
    private val cutoutSize: Float,
) : View(ctx) {

    init {
        // Matches the parent's size, so the fill covers the whole preview area and not just the
        // cutout.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private var fadeAnimator: ObjectAnimator? = null

    fun fadeIn() {
        // Cancelling first keeps only one fade running. The start value is read from the old
        // animator before the field is replaced, so a repeat call continues from the current alpha
        // (or 0 if there was none) up to 1 over 300 ms.
        fadeAnimator?.cancel()
        fadeAnimator =
            ObjectAnimator.ofFloat(this, "alpha", fadeAnimator?.animatedValue as Float? ?: 0f, 1f)
        fadeAnimator?.duration = 300
        fadeAnimator?.start()
    }

    public override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#BBCCCCCC"))
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        val blurPaint = SharedPaints.paint
        blurPaint.setColor(0x00FFFFFF)
        blurPaint.setAlpha(0)
        blurPaint.setAntiAlias(true)
        blurPaint.setColor(0)
        // CLEAR erases pixels already drawn on this view's layer instead of painting over them,
        // and the 20-pixel blur softens the hole's edge.
        blurPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        blurPaint.setMaskFilter(BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL))

        // In RTL, the cutout's left is measured from the right edge. For example, width 1000,
        // cutoutLeft 100 and size 600 give x 270..930 in RTL and x 70..730 otherwise.
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

        // Clears a blurred rounded cutout around the scan area
        canvas.drawRoundRect(
            if (isRtl) width - cutoutLeft - cutoutSize - 30 else cutoutLeft - 30,
            cutoutTop - 30,
            if (isRtl) width - cutoutLeft + 30 else cutoutLeft + cutoutSize + 30,
            cutoutTop + cutoutSize + 30,
            90f,
            90f,
            blurPaint
        )
    }
}
