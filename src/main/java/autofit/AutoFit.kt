package autofit

import android.text.Editable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.TextView

/** A view whose text size shrinks to fit its width. */
interface AutoFitView

/** The text size of an auto-fitting text view: the largest size down to [minTextSize] at which the text fits. */
class AutoFitState {
    @JvmField var view: TextView? = null
    @JvmField var paint = TextPaint()
    @JvmField var textSize = 0f
    @JvmField var maxLines = 1
    @JvmField var minTextSize = 0f
    @JvmField var initialTextSize = 0f
    @JvmField var precision = 0.5f
    @JvmField var autoFit = false
    @JvmField var updating = false
    @JvmField var listeners: ArrayList<AutoFitView>? = null

    fun resize() {
        val view = view ?: return
        val width = view.width - view.paddingLeft - view.paddingRight
        if (!autoFit || width <= 0 || textSize <= 0f) return
        val text = view.transformationMethod?.getTransformation(view.text, view) ?: view.text
        paint.set(view.paint)
        var size = textSize
        if (!fits(text, size, width)) {
            var low = minTextSize
            while (size - low > precision) {
                val middle = (low + size) / 2
                if (fits(text, middle, width)) low = middle else size = middle
            }
            size = low
        }
        updating = true
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        updating = false
    }

    private fun fits(text: CharSequence, size: Float, width: Int): Boolean {
        paint.textSize = size
        if (maxLines == 1) return paint.measureText(text, 0, text.length) <= width
        val lines = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build().lineCount
        return maxLines < 0 || lines <= maxLines
    }
}

class AutoFitTextWatcher(private val state: AutoFitState) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = state.resize()
    override fun afterTextChanged(s: Editable?) {}
}

class AutoFitLayoutListener(private val state: AutoFitState) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (right - left != oldRight - oldLeft) state.resize()
    }
}
