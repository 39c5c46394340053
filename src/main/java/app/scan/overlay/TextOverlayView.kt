/*
 * Image view that shows the text drawable, with an optional string painted on top in white at a
 * ninth of size.
 */
package app.scan.overlay

import com.torroren.android.sdk.R

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.appcompat.widget.AppCompatImageView

class TextOverlayView(
        val ctx: Context,
        val offsetX: Float,
        val offsetY: Float,
        val size: Float
) : AppCompatImageView(ctx, null) {
    init {
        setImageResource(R.drawable.text)
    }

    var primaryAnimator: ObjectAnimator? = null
    var secondaryAnimator: ObjectAnimator? = null

    var text: String? = null

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val controlText = text
        controlText?.let { txt ->
            val paint = Paint()
            paint.color = Color.WHITE
            paint.textSize = size / 9
            // The baseline starts at width/1.85 and height/1.3, so a 1200×600 view draws the
            // string at about (649, 462).
            val x = width.toFloat() / 1.85.toFloat()
            val y = height.toFloat() / 1.3.toFloat()
            canvas.drawText(txt, x, y, paint)
            // Invalidating inside onDraw schedules another draw, so the view redraws every frame
            // while text is non-null.
            invalidate()
        }
    }
}
