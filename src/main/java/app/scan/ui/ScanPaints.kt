package app.scan.ui

import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/** A dash pattern, made again only when its values change. */
internal class DashEffect {
    private var values: Triple<Float, Float, Float>? = null
    private var effect: DashPathEffect? = null

    fun dashEffect(dash: Float, gap: Float, phase: Float): DashPathEffect {
        val key = Triple(dash, gap, phase)
        if (key != values) {
            values = key
            effect = DashPathEffect(floatArrayOf(dash, gap), phase)
        }
        return effect!!
    }
}

/** Cached drawing objects of the shield outline (80×80 design space). */
internal object CheckmarkPaths {
    val paint = Paint()
    val bounds = RectF(0f, 0f, 80f, 80f)
    val resizedBounds = RectF()
    val strokeBounds = RectF()
    val outlinePath = Path()
    val outlineDash = DashEffect()
}

/** Cached drawing objects of the dashed scan frame (300×300 design space). */
internal object ScanPaints {
    val paint = Paint()
    val bounds = RectF(0f, 0f, 300f, 300f)
    val resizedBounds = RectF()
    val frameBounds = RectF()
    val framePath = Path()
    val frameDash = DashEffect()
    val highlightBounds = RectF()
    val highlightPath = Path()
    val highlightDash = DashEffect()
}

internal object SharedPaints {
    val paint = Paint()
}
